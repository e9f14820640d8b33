package unnamed;

/**
 * One character of a TextBuffer and where layout placed it: x and y are stored scaled, like
 * the other int fields of the client.
 */
public class Cell {

	char ch;
	int x;
	int y;
}
