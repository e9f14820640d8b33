package unnamed;

public class Container2 extends LinkedNode {
}
