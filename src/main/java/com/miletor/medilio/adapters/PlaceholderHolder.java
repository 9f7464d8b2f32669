/*
 * Empty package-private class with no members or behavior.
 */
package com.miletor.medilio.adapters;

class PlaceholderHolder {
}
