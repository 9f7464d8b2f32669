/*
 * A final class that declares no members.
 */
package com.miletor.time;

public final class DateConstants {
}
