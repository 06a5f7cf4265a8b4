package com.brirevan.i3launcher;

import android.support.constraint.solver.SolverVariable;

public class VariableRemovalRow extends EquationRow {

    public VariableRemovalRow(SolverPools pools) {
        super(pools);
    }

    /**
     * The base update runs first, so it sees usageInRowCount before the decrement.
     */
    @Override
    public void setStrengthFor(SolverVariable variable) {
        super.setStrengthFor(variable);
        // 该变量的计数减一
        variable.usageInRowCount--;
    }
}
