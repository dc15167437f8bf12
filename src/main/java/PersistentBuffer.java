/*
 * Builds a byte buffer whose first four bytes hold a checksum of the rest. Kind 0 sizes the buffer
 * from the last record in the record store named by name and reads it through Core.readRecord. It
 * sets valid only when the checksum computed over the bytes from offset 4 matches the stored one.
 * Kinds 1 and 2 allocate the requested size plus four header bytes and start valid, with nothing
 * used past the header. position and length index into buffer, and the header sits at offsets 0 to
 * 3.
 */
import javax.microedition.rms.RecordStore;

// A persistent buffer. When it is loaded from the record store its contents
// are validated against a checksum.
public final class PersistentBuffer extends Storage
{
    public PersistentBuffer( TextBuffer name, byte fetchType, int size )
    {			
		this( name, fetchType, size, true );
    }
    
    // Raw create persistent buffer.
    private PersistentBuffer( TextBuffer name, byte fetchType, int size, boolean ignored )
    {			
		// Set proposed allocation type.
		kind = fetchType;
		
		// Set the record size.
		recordSize = -1;
        
		this.name = new TextBuffer( name );
		
    	switch( kind )
    	{
			// Any other kind leaves buffer null and valid false.
			default:
			{
			}            
			break;
			case 0:
			{
				// RMS file.
				if ( recordSize < 0 )
				{
					int size_ = 0;
				    RecordStore store_ = null;
			    
					try
			 		{                                   
				        // The size is taken from the record with the highest ID, one less than the
				        // next ID. Any failure leaves size_ at 0, so recordSize stays -1.
				        store_ = RecordStore.openRecordStore( Core.toJavaString( this.name, 0, Core.textLength( this.name.chars ) ), true );
                    
						// Get size.
						size_ = store_.getRecordSize( store_.getNextRecordID() - 1 );
					}
					catch (Exception exception)
					{
					}
				
					try
					{
						if ( store_ != null )
							store_.closeRecordStore();
					}
					catch (Exception exception)
					{
					}

					if ( size_ > 0 )
						recordSize = size_;
                }
				
				int handle_ = -1;				
				this.size = recordSize;
				
				// Without a positive record size, buffer stays null, the read is skipped and the
				// buffer ends up invalid.
				if ( this.size > 0 )
				{
					buffer = new byte[ this.size ];
				}
				
				if ( buffer != null )
				{
					// The preallocated array is replaced by whatever Core.readRecord returns, so
					// the record's real length wins.
					buffer = Core.readRecord( this.name, null, 0, false );
				if ( buffer == null )
					handle_ = -1;
				else
				{
					handle_ = 0;
			
					// After a successful read, size, recordSize and length all equal the record's
					// byte count.
					this.size = buffer.length;
					recordSize = this.size;
					length = this.size;
	
					// Position at the start.
					position = 4;
				}

				if ( handle_ != -1 )
				{
					// A record of four bytes or fewer has no data after its checksum header, so it
					// is marked invalid.
					if ( recordSize > 4 )
					{
						// Compare the data checksum with the stored one.
						int computed = (int)Core.checksum( buffer, 4, length - 4 );
												
						// position is set to 0 around Core.readChecksum and then restored to 4, so
						// later reads start past the header.
						position = 0;
						int stored = Core.readChecksum( this );
						position = 4;
						
						if ( computed == stored )
							valid = true;
						else
							valid = false;
					}
					else
					{
						valid = false;
					}
					
					return;
				}
				}
				
				valid = false;
            	return;
            }
			case 1:
			case 2:
			{			
				// For example, size 100 gives a 104-byte buffer; recordSize and length of 4 mark
				// only the header as used.
				this.size = size + 4;
				buffer = new byte[ this.size ];

				recordSize = 4;

				position = 4;
				length = 4;

				valid = true;
            	return;
			}
		}        
	}    
    
	public TextBuffer name;

	public byte[] header = new byte[4];
	
	public boolean valid;
	
	public byte [] buffer;
    
	public int size;

	public int position;
	public int length;

	public int recordSize;
	
	// Allocation type.
	public byte kind;		
}
