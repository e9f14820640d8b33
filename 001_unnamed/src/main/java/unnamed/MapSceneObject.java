package unnamed;

public class MapSceneObject extends LinkedNode {
}
