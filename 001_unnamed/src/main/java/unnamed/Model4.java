package unnamed;

public class Model4 {
}
