public class Clip extends Surface {
}
