public class ImageNode extends ImageBox {
}
