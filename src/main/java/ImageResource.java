import javax.microedition.lcdui.Image;

public class ImageResource extends Bitmap
{
    public ImageResource()
    {
    }
    
    public void read( DataReader stream )
    {       
		// Allocate space for decompressed resource.
		int size = Core.readInt( stream.input );
		int imageSize = size;

		short palCount = Core.readShort( stream );
		short maskSize = Core.readShort( stream );

  		boolean zipped = Core.readByte( stream.input ) != 0;

		int dataSize = 33;

		int palSize = palCount * 3;

		if ( palCount > 0 )
		{
			palSize += 12;
			dataSize = 33 + palSize;
		}
		
		if ( maskSize > 0 )
		{
			dataSize += maskSize + 12;
			imageSize = size - (maskSize + 4);
		}
		
		byte[] png = new byte[ dataSize + (4 + imageSize - 21 + 10 + 4) ];
		
		int dataPtr = 0;
				
		dataPtr = Core.readInto( stream, 17, png, Core.writeString( "", png, dataPtr ) );
		dataPtr += palSize;

		if ( maskSize > 0 )
		{
			png[ dataPtr++ ] = (byte)0;
			png[ dataPtr++ ] = (byte)0;
			png[ dataPtr++ ] = (byte)(maskSize >>> 8);
			png[ dataPtr++ ] = (byte)(maskSize);
		
			dataPtr = Core.readInto( stream, maskSize + 4, png, Core.writeString( "", png, dataPtr ) );
		}
		
		Core.writeString( "", png, Core.readInto( stream, imageSize - 21, png, Core.writeString( "", png, Core.readInto( stream, 4, png, dataPtr ) ) ) );
	
		// Read the palette (PLTE data) the image takes.
		byte[] palette = (byte[])Core.readObject( (byte)33, false, false, stream );
		
		if ( palette != null )
			Core.setImageData( png, palette, this );
		else
			Core.setImageData( png, null, this );
			
		if ( !zipped )
			png = null;

		data = png;
    }
	    
	public ImageResource( TextBuffer resource_name )
	{
		// Convert the name to a separate string and add leading slash if needed.
		String name = new String( Core.toJavaString( resource_name, 0, Core.textLength( resource_name.chars ) ) );
        
        String key_buf = name;
        
        if ( name.charAt( 0 ) != '/' )
        {
            char[] c = new char[1];
            c[ 0 ] = '/';
            name = new String( c );
            name = name + key_buf;
        }
	
		// Just load the image.
		try
        {
			image = Image.createImage( name );
    	}
	    catch ( Exception e )
    	{
    	}
		
		if ( image != null )
    	{
        	// Store width and height of image.
        	width = (short)image.getWidth();
        	height = (short)image.getHeight();
        }
	}
	
    public Image image;

	// The rebuilt PNG bytes of read() when the pack's image was zipped.
	public byte[] data;
}
