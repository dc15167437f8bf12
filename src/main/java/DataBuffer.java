public class DataBuffer {
}
