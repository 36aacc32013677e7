/*
 * Declares a final class with no members, so it defines no values.
 */
package Centurion.lib.bmp;

public final class Constants
{	
}
