public final class PointEntry extends Marker
{
    public PointEntry( int entryType, int coordX, int coordY )
    {
        row = coordY;

        col = coordX;

        type = entryType;
        defaultType = entryType;        
    }

    public int col, row;
}
