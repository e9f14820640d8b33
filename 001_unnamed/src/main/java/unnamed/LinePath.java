/*
 * Moves a point in a straight line in three coordinates over a span given to the base class. The
 * constructor stores six endpoint values, each multiplied by its own constant. Every getter takes
 * the fraction t from getValueChecked and returns round(a + (b − a)·t) for one pair: startValue to
 * rangeEnd, endValue to rangeStart, or originValue to span. lookupWidget packs three values into
 * one cache key.
 */
package unnamed;

public class LinePath extends BaseMetrics {

	static ComponentDef component;


	int startValue;

	int endValue;

	int originValue;

	int rangeEnd;

	int rangeStart;

	int span;









	/**
	 * The pairs are (startValue, rangeEnd), (endValue, rangeStart) and (originValue, span), each a
	 * start and an end of one coordinate; the parameter order does not group them.
	 */
	public LinePath(int startValue, int endValue, int originValue, int rangeEnd, int rangeStart, int span, int start, int end) {

		super(start, end);

		this.startValue = startValue * 1082600965;

		this.endValue = endValue * -353379497;

		this.originValue = originValue * 1837213247;

		this.rangeEnd = rangeEnd * 211080629;

		this.rangeStart = rangeStart * 1391910149;

		this.span = span * -350432229;

	}



	/**
	 * First coordinate; getLength and getOffset compute the same. Example: read-back values 100
	 * and 200 at t = 0.3 give 130.
	 */
	@Override
	public int getValueAt(int guard) {
		try {
			double t = this.getValueChecked(-1964200375);
			return (int)Math.round((double)(this.startValue * 221408973) + (double)(this.rangeEnd * -1771360099 - this.startValue * 221408973) * t);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ul.ap(" + ')');
		}
	}

	@Override
	public int getLength() {
		double t = this.getValueChecked(-1356721539);
		return (int)Math.round((double)(this.startValue * 221408973) + (double)(this.rangeEnd * -1771360099 - this.startValue * 221408973) * t);
	}

	@Override
	public int getOffset() {
		double t = this.getValueChecked(-532242576);
		return (int)Math.round((double)(this.startValue * 221408973) + (double)(this.rangeEnd * -1771360099 - this.startValue * 221408973) * t);
	}

	/**
	 * Second coordinate, from endValue to rangeStart; getX, getSlot and getCount compute the same.
	 */
	@Override
	public int getWidth() {
		double t = this.getValueChecked(2133276717);
		return (int)Math.round((double)(this.endValue * -771800985) + (double)(this.rangeStart * 1695836109 - this.endValue * -771800985) * t);
	}

	@Override
	public int getX() {
		double t = this.getValueChecked(890439770);
		return (int)Math.round((double)(this.endValue * -771800985) + (double)(this.rangeStart * 1695836109 - this.endValue * -771800985) * t);
	}

	@Override
	public int getSlot(int guard) {
		try {
			double t = this.getValueChecked(1286071777);
			return (int)Math.round((double)(this.endValue * -771800985) + (double)(this.rangeStart * 1695836109 - this.endValue * -771800985) * t);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ul.aj(" + ')');
		}
	}

	@Override
	public int getCount() {
		double t = this.getValueChecked(-1489493784);
		return (int)Math.round((double)(this.endValue * -771800985) + (double)(this.rangeStart * 1695836109 - this.endValue * -771800985) * t);
	}

	/**
	 * Third coordinate, from originValue to span; getY, getDepth and readByte compute the same.
	 */
	@Override
	public int getHeight() {
		double t = this.getValueChecked(-437013442);
		return (int)Math.round((double)(this.originValue * -1763489345) + t * (double)(this.span * -1616583149 - this.originValue * -1763489345));
	}

	@Override
	public int getY() {
		double t = this.getValueChecked(615824869);
		return (int)Math.round((double)(this.originValue * -1763489345) + t * (double)(this.span * -1616583149 - this.originValue * -1763489345));
	}

	@Override
	public int getDepth() {
		double t = this.getValueChecked(1858350640);
		return (int)Math.round((double)(this.originValue * -1763489345) + t * (double)(this.span * -1616583149 - this.originValue * -1763489345));
	}

	@Override
	public int readByte(byte guard) {
		try {
			double t = this.getValueChecked(510265743);
			return (int)Math.round((double)(this.originValue * -1763489345) + t * (double)(this.span * -1616583149 - this.originValue * -1763489345));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ul.an(" + ')');
		}
	}

	/**
	 * The key holds low in bits 0–7, middle in bits 8–15 and high from bit 16 up, so keys are
	 * distinct only while low and middle stay within 0 to 255. Example: middle 2, low 3, high 1
	 * give 0x10203.
	 */
	static Frame2 lookupWidget(int middle, int low, int high, int guard) {
		try {
			return (Frame2)ObjectCache.findStatic(MapRegion.cache, middle << 8 | high << 16 | low);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ul.aj(" + ')');
		}
	}
}
