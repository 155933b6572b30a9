/*
 * A subclass of StageDesign that adds no members of its own.
 */
package zennodex.atv.eldorado2.menu.field.boss;

import zennodex.atv.eldorado2.menu.stage.StageDesign;

public class StageBossDesign extends StageDesign {
}
