/*
 * Weapon that stores a frame delay count and, on finishing, hands itself to the field's effect
 * controller to start its effect.
 */
package zennodex.atv.eldorado2.menu.field.meteor;

import zennodex.atv.eldorado2.menu.field.Field;
import zennodex.atv.eldorado2.menu.field.weapon.Weapon;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;

public class Meteor extends Weapon {

	public int delayFrame;
	public Meteor(WeaponDesign design, float offsetX, float offsetY, int delayFrame, Field field) {
		super(design, offsetX, offsetY, field);
		this.delayFrame = delayFrame;
	}

	@Override
	public void onFinish() {
		field.effectController.startEffect(this);
	}
}
