// Frames cut from images: frame i is frameData[8i .. 8i+7] = source x, source y, width, height,
// image index (into images), then three spare values.
public class SpriteSheet
{
	public Image[] images;
	public short[] frameData;

	// Pack fields: image count, that many image element indices, frame count, 8 shorts per frame.
	public void readFields(Reader reader)
	{
		int n = GameUtil.readShort(reader.input);
		this.images = new Image[n];
		for (int i = 0; i < n; ++i)
		{
			this.images[i] = (Image)GameUtil.readChild((byte)4, false, true, reader);
		}
		int frames = GameUtil.readShort(reader.input);
		this.frameData = new short[frames * 8];
		for (int i = 0; i < frames * 8; ++i)
		{
			this.frameData[i] = GameUtil.readShort(reader.input);
		}
	}
}
