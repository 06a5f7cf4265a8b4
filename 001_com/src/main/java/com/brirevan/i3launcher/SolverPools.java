/*
 * Groups two pools created with a size argument of 256, one for EquationRow and one for
 * SolverVariable, and a 32-slot SolverVariable array.
 */
package com.brirevan.i3launcher;

import android.support.constraint.solver.SolverVariable;

public class SolverPools {

    Pools2.Pool<EquationRow> widgetPool = new Pools2.SimplePool<EquationRow>(256);
    Pools2.Pool<SolverVariable> variablePool = new Pools2.SimplePool<SolverVariable>(256);
    SolverVariable[] variableArray = new SolverVariable[32];
}
