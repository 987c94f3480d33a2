/*
 * Stand-in for the host's GUI helper that loads tool icons.
 */
package se.elnolia.cello.emt.utils.guihelper;

import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads an icon image from a file path or, failing that, from a class-path resource.
 */
public class IconHelper {

	/**
	 * @param iconPath a file path or a class-path resource name; may be null
	 * @return the image, or null when the path is null or names nothing
	 */
	public Image getIconImage(String iconPath) {
		if (iconPath == null) {
			return null;
		}
		if (new File(iconPath).isFile()) {
			return new ImageIcon(iconPath).getImage();
		}
		URL url = IconHelper.class.getResource(iconPath.startsWith("/") ? iconPath : "/" + iconPath);
		return url == null ? null : new ImageIcon(url).getImage();
	}
}
