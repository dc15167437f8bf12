/**
 * Holds an int word array, a count and a bit width; a zero length allocates no array.
 */
public final class BitMask
{
	public BitMask()
	{
		bits = null;
		bitWidth = 32;
	}
	
	public BitMask( int length, int size )
	{
		bitWidth = size;
				
		if ( length != 0 ) 
			bits = new int[ length ];
	}	
		
	public int bits[] = null;

	public int count;

	public int bitWidth;
}
