/*
 * Abstract base class for the field's enemy spawners; each subclass keeps the shared Field and is
 * driven by repeated calls to update.
 */
package zennodex.atv.eldorado2.menu.field.enemy;

import zennodex.atv.eldorado2.menu.field.Field;

public abstract class EnemyCreator {
    public Field field;

    public EnemyCreator(Field field) {
        this.field = field;
    }

    public abstract void update();
}
