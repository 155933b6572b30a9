/*
 * Holds a user's lucky event progress. The step and the current cost are each stored shifted by
 * Define.encryptVal alongside a plain copy. getStep and getCurCost check that the two still agree
 * and, if not, report to the server, finish the controller and kill the process. Steps are
 * 1-based. The constructor derives the current cost and the total already put in from
 * Define.luckyEvent, which must be loaded before any instance is built.
 */
package zennodex.atv.eldorado2.menu.gacha.lucky;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

public class LuckyUserInfo
{
    public boolean finish;
    private int step;
    private int stepFake;

    /**
     * Set by the caller's constructor argument; shown as the received total when the event is
     * finished.
     */
    public int getTotal;
    /**
     * Sum of the costs of every step before the current one, computed once in the constructor.
     */
    public int putTotal;

    private int curCost;
    private int curCostFake;

    public LuckyUserInfo(int step, int getTotal, MainController mainController)
    {
        setStep(step);
        this.getTotal = getTotal;

        // step must be 1 or more. A step of 0 gives index -1, and the cost lookup below fails when
        // the event is not finished.
        int stepIdx = getStepIdx(mainController);

        // Uses the raw argument, since it equals the value just stored. A finished user has
        // current cost 0.
        if (!isFinish(step))
            setCurCost(Define.luckyEvent.getCost(stepIdx));
        else
            setCurCost(0);

        // Adds costs up to the current index. Example: costs [10, 20, 30] and step 3 give index 2
        // and putTotal 30. With step 4, which is finished, the loop never breaks and sums all
        // three to 60.
        for (int i = 0; i < Define.luckyEvent.getCostSize(); i++)
        {
            if (i == stepIdx)
                break;

            int cost = Define.luckyEvent.getCost(i);
            putTotal += cost;
        }
    }

    // ------------------------------------------------------------
    // 현재 비용 Encrypt, Decrypt
    // ------------------------------------------------------------
    public void setCurCost(int curCost)
    {
        this.curCost = curCost - Define.encryptVal;
        this.curCostFake = curCost;
    }

    public int getCurCost(MainController mainController)
    {
        // Decodes the stored cost and compares it with the plain copy. killProcess below ends the
        // process, so the value is returned only when both agree.
        int res = curCost + Define.encryptVal;

        if (res != curCostFake)
        {
            try
            {
                mainController.serverController.updateHackingUser("행운 현재 비용 루비 해킹 res" + res + " != curCostFake" + curCostFake);
                mainController.finish();
            }
            catch (NetworkError networkError)
            {
                mainController.finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }

    // ------------------------------------------------------------
    // 현재 스텝 Encrypt, Decrypt
    // ------------------------------------------------------------
    public void setStep(int step)
    {
        this.step = step - Define.encryptVal;
        this.stepFake = step;
    }

    public int getStep(MainController mainController)
    {
        int res = step + Define.encryptVal;

        // Same check as getCurCost. Every other method that reads the step goes through this one.
        if (res != stepFake)
        {
            try
            {
                mainController.serverController.updateHackingUser("행운 이벤트 단계 해킹 res" + res + " != stepFake" + stepFake);
                mainController.finish();
            }
            catch (NetworkError networkError)
            {
                mainController.finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }


    public int getStepIdx(MainController mainController)
    {
        return getStep(mainController) - 1;
    }

    public int getMin(MainController mainController)
    {
        return Define.luckyEvent.getMin(getStepIdx(mainController));
    }

    public int getMax(MainController mainController)
    {
        return Define.luckyEvent.getMax(getStepIdx(mainController));
    }

    public boolean isFinish(int step)
    {
        // Finished once the step reaches the step count plus one. With 5 steps, step 6 or higher
        // is finished.
        return Define.luckyEvent.getMaxStep() <= step;
    }

    public boolean isFinish(MainController mainController)
    {
        return Define.luckyEvent.getMaxStep() <= getStep(mainController);
    }
}
