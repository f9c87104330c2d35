/*
 * Static utility picking a random integer within two inclusive bounds, given in either order.
 */
package hr.calrero.fer.ictaac.matematika;

public class Helper
{

	//inclusive
	public static int randomWithRange(int min, int max)
	{
		int range = Math.abs(max - min) + 1;
		// For example, min 5 and max 2 give range 4, and the result falls in 2..5.
		return (int)(Math.random() * range) + (min <= max ? min : max);
	}

}
