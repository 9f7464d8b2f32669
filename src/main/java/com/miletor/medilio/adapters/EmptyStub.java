/*
 * Declares another empty package-private class with no members at all.
 */
package com.miletor.medilio.adapters;

class EmptyStub {

}
