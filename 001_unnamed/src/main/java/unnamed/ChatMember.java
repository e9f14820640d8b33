package unnamed;

import net.runelite.api.FriendsChatMember;

/**
 * A member of the friends chat (the entries FriendsChatSession keeps). Whether the member is on
 * the friend list or the ignore list is looked up once and kept until the chat is told that the
 * list changed: resetEntry forgets the friend answer, refreshEntry the ignore answer.
 */
public class ChatMember extends ChatPlayerEntry implements FriendsChatMember {

	// FIRST: not looked up yet, SECOND: yes, THIRD: no.
	BufferCopier friendState = BufferCopier.FIRST;
	BufferCopier ignoredState = BufferCopier.FIRST;

	ChatMember() {
	}

	static void resetEntry(ChatMember member, byte guard) {
		member.friendState = BufferCopier.FIRST;
	}

	static void refreshEntry(ChatMember member, byte guard) {
		member.ignoredState = BufferCopier.FIRST;
	}

	static boolean isFriend(ChatMember member, int guard) {
		if (member.friendState == BufferCopier.FIRST) {
			member.friendState = Actor.friendManager.friendList.containsKey(member.key) ? BufferCopier.SECOND : BufferCopier.THIRD;
		}

		return member.friendState == BufferCopier.SECOND;
	}

	boolean isIgnored(int guard) {
		if (this.ignoredState == BufferCopier.FIRST) {
			this.ignoredState = Actor.friendManager.ignoreList.containsKey(this.key) ? BufferCopier.SECOND : BufferCopier.THIRD;
		}

		return this.ignoredState == BufferCopier.SECOND;
	}
}
