package garrerix.nbtc.BRDC.about;

/**
 * One picture picked for upload: the path of its resized copy.
 */
public class ImagePrevSize {
	public String path;

	public ImagePrevSize(String path) {
		this.path = path;
	}
}
