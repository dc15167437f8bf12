/** Opens the files of the game's resources, under a base path of the class path. */
public class ResourceLoader {

	public String base;

	public ResourceLoader(TextBuffer base) {
		this.base = GameUtil.toJavaString(base, 0, GameUtil.textLength(base.chars));
	}

	/** The bytes of the file, or null when it is missing. */
	public byte[] load(String file) {
		String path = this.base + file;
		if (path.charAt(0) != '/') {
			path = "/" + path;
		}
		java.io.InputStream in = null;
		try {
			in = ResourceLoader.class.getResourceAsStream(path);
			if (in == null) {
				return null;
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			while ((n = in.read(chunk)) > 0) {
				out.write(chunk, 0, n);
			}
			return out.toByteArray();
		} catch (java.io.IOException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (java.io.IOException e) {
			}
		}
	}
}
