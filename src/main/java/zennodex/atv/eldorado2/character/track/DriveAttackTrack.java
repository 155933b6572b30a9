/*
 * Feeds a fixed sequence of horizontal offsets for a riding attack, one per getMoveX call, with
 * the sign flipped for mirrored characters.
 */
package zennodex.atv.eldorado2.character.track;

import zennodex.atv.eldorado2.character.Char;

public class DriveAttackTrack extends AttackTrack {
    public int attackCnt; // 현재 이동값 인덱스
    public int attackSize; // 공격 모션 개수
    // 탑승 공격시 움직여야 할 값들
    public float[] attackMoveArr;
    public DriveAttackTrack(Char character) {
        super(character);

        attackSize = character.attackMap.size();

        attackMoveArr = new float[] {
                -50,
                -40,
                -30,
                -20,
                -10,
                -8,
                -6,
                -4,
                0,
                5,
                10,
                10,
                20,
                25,
                30,
                55,
                65,
                55,
                50,
                -70,
                -45,
                -25,
                -17
        };
    }

    /**
     * Each call returns the entry at attackCnt and advances the counter. Only indices 0 to 22
     * exist and nothing here resets attackCnt, so the caller must reset it for each attack. A
     * mirrored character gets the negated value, so -50 becomes 50.
     */
    @Override
    public float getMoveX() {

        // 탑승 공격 좌표
        float f = attackMoveArr[attackCnt];
        if (aChar.isSymmetry()) f *= -1;
        ++attackCnt;

        return f;
    }
}
