package unnamed;

public class Item2 extends LinkedNode {
}
