/*
 * Shared constants, the version string and two fonts, which classes use unqualified by
 * implementing the interface.
 */
package Constants;

import java.awt.Font;

public interface CL_Constants
{
	String VERSION = "1.0";

	Font FONT_ARIAL_PLAIN_13 = new Font("Arial", Font.PLAIN, 13);
	Font FONT_ARIAL_BOLD_48 = new Font("Arial", Font.BOLD, 48);
}
