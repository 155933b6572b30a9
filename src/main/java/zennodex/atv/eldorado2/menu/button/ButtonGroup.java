/*
 * Keeps a grid of views as one navigation group and a cursor (curBtn) that moves through it. The
 * constructor links each non-null cell to its nearest non-null neighbours along its row and
 * column. The cursor is chosen lazily as the first visible, enabled cell in row-major order. Each
 * move succeeds only onto a linked neighbour that is enabled and visible. The left, right, above
 * and below group references are plain fields set by callers and are never followed inside this
 * class.
 */
package zennodex.atv.eldorado2.menu.button;

import zennodex.rgui.view.View;

public class ButtonGroup {

    /**
     * The outer index is the row, and cells may be null to leave gaps. The column count is taken
     * from row 0, so every row must be at least that long and the array must have at least one
     * row.
     */
    public View[][] btnArr; // 버튼 그룹
    /**
     * Stays null until getCur or setCur runs; the four direction getters then move it in place.
     */
    public View curBtn; // 현재 선택된 버튼

    public ButtonGroup rightGroup;
    public ButtonGroup aboveGroup;
    public ButtonGroup belowGroup;
    public ButtonGroup leftGroup;

    public ButtonGroup(View[][] btnArr) {

        this.btnArr = btnArr;

        linkBtnArr(btnArr);
    }

    /**
     * Picks the first usable button only while none is set. A null result is not remembered, so
     * the next call scans again.
     */
    public View getCur() {

        if (this.curBtn == null) {
            this.curBtn = this.findEnableBtn();
        }

        return this.curBtn;
    }

    public void setCur(View newCur) {

        this.curBtn = newCur;
    }

    /**
     * 첫빈재 활성 버튼 찾기
     * @return
     */
    public View findEnableBtn() {

        // Scans row by row, left to right, so the top-left usable cell wins. Returns null when no
        // cell is both visible and enabled.
        int ver = this.btnArr.length;
        int hor = this.btnArr[0].length;

        View temp = null;

        for (int i = 0; i < ver; i++) {

            for (int j = 0; j < hor; j++) {

                // 보이고 활성
                if (this.btnArr[i][j] != null &&
                        this.btnArr[i][j].visible &&
                        this.btnArr[i][j].enable) {

                    temp = this.btnArr[i][j];
                    return temp;
                }
            }
        }

        return null;
    }

    /**
     * view 좌우 링크
     * @param btnArr
     */
    public void linkBtnArr(View[][] btnArr) {

        // left holds the last non-null cell seen, which bridges null gaps. For row [A, null, B],
        // j=0 sets left=A and j=1 links A and B. left is not reset when a new row starts.
        View left = null;

        int ver = btnArr.length;
        int hor = btnArr[0].length;

        for (int i = 0; i < ver; i++) {

            for (int j = 0; j < hor; j++) {

                // 마지막으로 만난 버튼을 왼쪽으로 유지
                if (btnArr[i][j] != null) {

                    left = btnArr[i][j];
                }

                // The last column has no right neighbour, so nothing is linked from it.
                if (j < btnArr[i].length - 1) {

                    View right = btnArr[i][j + 1];

                    if (right != null && left != null) {
                        left.setRightView(right);
                        right.setLeftView(left);
                    }
                }
            }
        }

        // The second pass walks each column from top to bottom with the same bridging. For
        // example, column [A, null, B] links A above B.
        View above = null;

        for (int i = 0; i < hor; i++) {

            for (int j = 0; j < ver; j++) {

                // 마지막으로 만난 버튼을 위쪽으로 유지
                if (btnArr[j][i] != null) {

                    above = btnArr[j][i];
                }

                if (j < ver - 1) {

                    View below = btnArr[j + 1][i];

                    if (below != null && above != null) {
                        above.setBelowView(below);
                        below.setAboveView(above);
                    }
                }
            }
        }
    }

    /**
     * 왼쪽 view 얻기
     * @return
     */
    public View getLeftView() {

        // Moves the cursor only onto an existing, enabled, visible neighbour; otherwise the same
        // view comes back. ButtonHandler relies on this to detect the group's edge. A disabled
        // neighbour blocks the move rather than being skipped.
        if (this.curBtn == null) {
            return null;
        }
        // 좌측 보기가 존재, 활성 상태. 보이는 상태
        if (this.curBtn.leftView != null &&
                this.curBtn.leftView.enable &&
                this.curBtn.leftView.visible) {

            this.curBtn = this.curBtn.leftView;
        }
        return this.curBtn;
    }

    /**
     * 오른족 view 얻기
     * @return
     */
    public View getRightView() {

        // Same rule as the left move, applied to rightView.
        if (this.curBtn == null) {
            return null;
        }
        // / 우측 보기가 존재, 활성 상태. 보이는 상태
        if (this.curBtn.rightView != null &&
                this.curBtn.rightView.enable &&
                this.curBtn.rightView.visible) {

            this.curBtn = this.curBtn.rightView;
        }
        return this.curBtn;
    }

    /**
     * 위쪽 view 얻기
     * @return
     */
    public View getAboveView() {

        if (this.curBtn == null) {
            return null;
        }
        // / 상단 보기가 존재, 활성 상태. 보이는 상태
        if (this.curBtn.aboveView != null &&
                this.curBtn.aboveView.enable &&
                this.curBtn.aboveView.visible) {

            this.curBtn = this.curBtn.aboveView;
        }
        return this.curBtn;
    }

    /**
     * 아래쪽 view 얻기
     * @return
     */
    public View getBelowView() {

        // Same rule as the left move, applied to belowView.
        if (this.curBtn == null) {
            return null;
        }
        // / 하단 보기가 존재, 활성 상태. 보이는 상태
        if (this.curBtn.belowView != null &&
                this.curBtn.belowView.enable &&
                this.curBtn.belowView.visible) {

            this.curBtn = this.curBtn.belowView;
        }
        return this.curBtn;
    }

    /**
     * The group links are null until set; ButtonHandler.linkGroupHor and linkGroupVer set them in
     * both directions at once.
     */
    public ButtonGroup getRightGroup() {
        return this.rightGroup;
    }

    public ButtonGroup getAboveGroup() {
        return this.aboveGroup;
    }

    public ButtonGroup getBelowGroup() {
        return this.belowGroup;
    }

    public ButtonGroup getLeftGroup() {
        return this.leftGroup;
    }

    public void setRightGroup(ButtonGroup rightGroup) {
        this.rightGroup = rightGroup;
    }

    public void setLeftGroup(ButtonGroup leftGroup) {
        this.leftGroup = leftGroup;
    }

    public void setAboveGroup(ButtonGroup aboveGroup) {
        this.aboveGroup = aboveGroup;
    }

    public void setBelowGroup(ButtonGroup belowGroup) {
        this.belowGroup = belowGroup;
    }
}
