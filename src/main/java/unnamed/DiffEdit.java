/*
 * Holds one diff step: an op code, a source and a destination position, and an optional payload.
 * toString names the codes 1 add, 2 rm, 4 up and 8 mv. equals and hashCode treat a move between
 * adjacent positions as the same step as its reverse.
 */
package unnamed;

public final class DiffEdit {
    public byte op;
    public int srcPos;
    public int dstPos;
    public Object payload;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof DiffEdit)) {
            return false;
        }

        DiffEdit otherEdit = (DiffEdit) other;

        if (this.op != otherEdit.op) {
            return false;
        }

        // A move from 3 to 4 equals a move from 4 to 3, and in that case the payloads are not
        // compared.
        if (this.op == 8 && Math.abs(this.dstPos - this.srcPos) == 1) {
            if (this.dstPos == otherEdit.srcPos && this.srcPos == otherEdit.dstPos) {
                return true;
            }
        }

        // Otherwise both positions must match in order, and the payloads must be equal or both
        // null.
        if (this.dstPos != otherEdit.dstPos) {
            return false;
        }

        if (this.srcPos != otherEdit.srcPos) {
            return false;
        }

        return this.payload != null ? this.payload.equals(otherEdit.payload) : otherEdit.payload == null;
    }

    @Override
    public final int hashCode() {
        // The payload is not part of the hash, and the positions are taken in order, so an adjacent
        // move hashes as its reverse, which it equals.
        return ((this.op * 31 + Math.min(this.srcPos, this.dstPos)) * 31) + Math.max(this.srcPos, this.dstPos);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append("[");

        String step = "";
        switch (op) {
            case 1:
                step = "add";
                break;
            case 2:
                step = "rm";
                break;
            case 4:
                step = "up";
                break;
            case 8:
                step = "mv";
                break;
            default:
                step = "??";
                break;
        }

        sb.append(step);

        sb.append(",s:");
        sb.append(this.srcPos);

        // No comma precedes this label, so a move from 3 to 4 with no payload prints as
        // 1b2c3d[mv,s:3c:4,p:null], where the hex is the identity hash.
        sb.append("c:");
        sb.append(this.dstPos);

        sb.append(",p:");
        sb.append(this.payload);
        sb.append("]");

        return sb.toString();
    }
}
