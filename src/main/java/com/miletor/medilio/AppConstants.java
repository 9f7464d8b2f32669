/*
 * Empty final class that declares no constants or members.
 */
package com.miletor.medilio;

public final class AppConstants {
}
