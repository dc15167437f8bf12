// A screen region whose pixels a SaveSnapshot keeps.
public class Region
{
}
