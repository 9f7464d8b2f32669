/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.miletor.medilio.adapters;

class EmptyPlaceholder {

}
