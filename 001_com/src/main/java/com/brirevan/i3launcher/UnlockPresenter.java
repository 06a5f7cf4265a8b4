package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 锁屏解锁流程的状态机：七个状态按 RunnableStateMachine 的规则流转，UnlockGui/UnlockModel 按当前状态 id 判断能否解锁
 */
public class UnlockPresenter implements StateMachine<RunnableState> {

    private static final String TAG = "UnlockPresenter";

    private final RunnableStateMachine stateMachine;

    public UnlockPresenter(Context context, SystemUiModule router) {
        stateMachine = RunnableStateMachine.create(
                new LoggedState(RunnableStateMachine.StateId.STATE_0),
                new LoggedState(RunnableStateMachine.StateId.STATE_1),
                new LoggedState(RunnableStateMachine.StateId.STATE_2),
                new LoggedState(RunnableStateMachine.StateId.STATE_3),
                new LoggedState(RunnableStateMachine.StateId.STATE_4),
                new LoggedState(RunnableStateMachine.StateId.STATE_5),
                new LoggedState(RunnableStateMachine.StateId.STATE_6));
    }

    @Override
    public RunnableState transition(int event) {
        return stateMachine.transition(event);
    }

    @Override
    public RunnableState currentState() {
        return stateMachine.currentState();
    }

    private static class LoggedState implements RunnableState {
        private final int id;

        LoggedState(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void run() {
            Logger.info(TAG, "enter unlock state " + id);
        }
    }
}
