/*
 * Defines four shared Direction constants, each holding a byte that every Sized accessor returns
 * unchanged, plus unrelated static helpers. findTarget asks ComparatorByPriority.loadScript for a
 * script under up to three keys derived from its ids, in a fixed order, and returns the first hit
 * or null. toSentenceCase rewrites letter case with a small state machine driven by punctuation.
 * handleMessage changes client state for one event id only.
 */
package unnamed;

public class Direction implements Sized {
	static final int SMALL_LIMIT = '\n';
	static final int LARGE_LIMIT = '(';
	public static final Direction BACKWARD = new Direction((byte) -1);
	public static final Direction NONE = new Direction((byte) 0);
	public static final Direction FORWARD = new Direction((byte) 1);
	public static final Direction ALTERNATE = new Direction((byte) 2);
	final byte value;

	/**
	 * A new array is built on each call, so a caller may change it without affecting other
	 * callers.
	 */
	public static Direction[] values(){
		return new Direction[]{NONE, ALTERNATE, BACKWARD, FORWARD};
	}
	public static Direction[] copyValues(){
		return new Direction[]{NONE, ALTERNATE, BACKWARD, FORWARD};
	}
	Direction(final byte value){
		this.value = value;
	}
	@Override
	public int valueA(){
		return value;
	}
	@Override
	public int valueC(){
		return value;
	}
	@Override
	public int valueAByte(final byte context){
		return value;
	}
	static ScriptDefinition findTarget(final int target_id, final int players_found, final int base_target_id, final int context){
		try{
			ScriptDefinition target = ComparatorByPriority.loadScript(ChatMessage2.packPair(players_found, target_id, -19821417), target_id, 1793092062);
			if(target != null){
				if(context >= -428297163){
					throw new IllegalStateException();
				}
				return target;
			}
			// Reached only when the packed-pair key found nothing.
			target = ComparatorByPriority.loadScript(LayerNode.computeOffset(base_target_id, target_id, 1658243407), target_id, 1738747288);
			if(target != null){
				if(context >= -428297163){
					throw new IllegalStateException();
				}
				return target;
			}
			// The last fallback key is target_id minus 512; for example, 700 gives 188.
			target = ComparatorByPriority.loadScript(target_id - 512, target_id, 1532725804);
			if(target != null){
				if(context >= -428297163){
					throw new IllegalStateException();
				}
				return target;
			}
			return null;
		}catch(RuntimeException e){
			throw ErrorWrapper.wrap(e, "kt.aj()");
		}
	}
	public static String toSentenceCase(final String string, final byte context){
		try{
			final int length = string.length();
			final char[] chars = new char[length];
			// State 2 capitalises the next letter, 0 lower-cases letters, and 1 title-cases only
			// letters that are already upper case; starting at 2 capitalises the first letter.
			int type = 2;
			for(int i = 0; i < length; ++i){
				if(context != 1){
					throw new IllegalStateException();
				}
				char c = string.charAt(i);
				if(type == 0){
					c = Character.toLowerCase(c);
				}else if(2 == type){
					c = TaskWorker.toTitleCase(c, (byte) -1);
				}else if(Character.isUpperCase(c)){
					c = TaskWorker.toTitleCase(c, (byte) -1);
				}
				// Example: "hi. yo" becomes "Hi. Yo", because the period sets state 2, the space
				// keeps it, and 'y' is capitalised.
				if(Character.isLetter(c)){
					type = 0;
				}else if('.' != c && '?' != c){
					if(c == '!'){
						type = 2;
					}else if(Character.isSpaceChar(c)){
						if(type != 2){
							type = 1;
						}
					}else{
						type = 1;
					}
				}else{
					type = 2;
				}
				chars[i] = c;
			}
			return new String(chars);
		}catch(RuntimeException e){
			throw ErrorWrapper.wrap(e, "kt.ar()");
		}
	}
	static int handleMessage(final int event_id, final ScriptDefinition script, final boolean accessible, final int context){
		// Any other id leaves client state untouched and returns 2.
		if(5630 == event_id){
			client.eventState = -1761250506;
			return 1;
		}
		return 2;
	}
}
