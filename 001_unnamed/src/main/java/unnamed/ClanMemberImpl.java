/*
 * Exposes one clan member as a ClanMember view over an ArchiveHolder. Each getter reads the entry
 * at index from the holder's name, rank and join-day arrays on every call, so the view shows the
 * arrays' current contents and fails with an array index error if index is out of range. Equality
 * and hashing use only name and rank, so two views over different holders or indices are equal
 * when those two values match.
 */
package unnamed;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import net.runelite.api.clan.ClanMember;
import net.runelite.api.clan.ClanRank;

@AllArgsConstructor
public class ClanMemberImpl implements ClanMember {
    public final ArchiveHolder clan;
    public final int index;

    /**
     * Lets a subclass refuse equality; equals calls it on the other object so the check holds in
     * both directions.
     */
    public boolean canEqual(Object o) {
        return o instanceof ClanMemberImpl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ClanMemberImpl)) {
            return false;
        }
        ClanMemberImpl other = (ClanMemberImpl) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String name = getName();
        String otherName = other.getName();
        if (name == null ? otherName != null : !name.equals(otherName)) {
            return false;
        }
        ClanRank rank = getRank();
        ClanRank otherRank = other.getRank();
        if (rank == null ? otherRank != null : !rank.equals(otherRank)) {
            return false;
        }
        return true;
    }

    /**
     * Example: a stored value of 100 gives epoch day 11845.
     */
    public LocalDate getJoinDate() {
        // stored day values are offset by 11745 from the epoch day
        return LocalDate.ofEpochDay(this.clan.joinDays[this.index] + 11745);
    }

    public String getName() {
        return this.clan.getMemberNames()[this.index];
    }

    @Override
    public String toString() {
        return "ClanMemberImpl(getName=" + getName() + ", getRank=" + getRank() + ")";
    }

    @Override
    public int hashCode() {
        String name = getName();
        // A null name or rank contributes 43 in place of its hash, which matches equals treating
        // two nulls as equal.
        int result = (name == null ? 43 : name.hashCode()) + 59;
        ClanRank rank = getRank();
        return result * 59 + (rank != null ? rank.hashCode() : 43);
    }

    public ClanRank getRank() {
        // The raw stored rank value goes through client.toClanRank, so equals and hashCode compare
        // the converted ranks.
        return client.toClanRank(this.clan.getMemberRanks()[this.index]);
    }
}
