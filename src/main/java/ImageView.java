// Image node: shows frame `frame` of image (frames side by side, each as wide as the node).
public class ImageView extends Widget
{
	public Image image;
	public int frame;

	// Pack fields (after the Panel's): the image (index of a pack element, -1: none), frame (short).
	public void readFields(Reader reader)
	{
		super.readFields(reader);
		this.image = (Image)GameUtil.readChild((byte)4, false, true, reader);
		this.frame = GameUtil.readShort(reader.input);
		if (this.image != null && this.width == 0)
		{
			this.width = this.image.width;
			this.height = this.image.height;
		}
	}

	public int measure()
	{
		return this.image == null ? this.width : this.image.width;
	}

	public void paintContent(Surface buffer)
	{
		GameUtil.drawImage(this, buffer);
	}
}
