/*
 * Base attack track that adds no horizontal offset during an attack; subclasses override getMoveX.
 */
package zennodex.atv.eldorado2.character.track;

import zennodex.atv.eldorado2.character.Char;

public class AttackTrack {
    public Char aChar;

    public AttackTrack(Char aChar) {
        this.aChar = aChar;
    }

    public float getMoveX() {
        return 0;
    }
}
