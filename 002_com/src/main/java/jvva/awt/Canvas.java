package jvva.awt;

/**
 * Empty AWT canvas type.
 */
public class Canvas extends Component {
}
