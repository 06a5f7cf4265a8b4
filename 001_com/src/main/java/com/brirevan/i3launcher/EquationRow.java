/*
 * One row of the constraint solver's linear system: a key variable, a float constant and a
 * weighted term list held in RowVariables. The create methods fill a fresh row with coefficients
 * and a constant for one layout relation, such as equality, offset, ratio or weighted centering,
 * and return this for chaining. pivot makes a chosen variable the key and rescales the row, and
 * removeSingleVariable picks that variable through RowVariables.chooseSubject. Several create
 * methods flip signs so that the constant stays non-negative, which is the condition isPivotable
 * checks for restricted keys.
 */
package com.brirevan.i3launcher;

import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.SolverVariable;

public class EquationRow implements LinearSystem.Row {

    private static final float EPSILON = 0.001f;

    private static final boolean DEBUG = false;

    /**
     * The variable this row is solved for; it stays null until initialize or pivot sets it.
     */
    SolverVariable key = null;

    float constant = 0;

    boolean flag = false;

    /**
     * initialize sets this flag, and removeSingleVariable sets it when the term list becomes
     * empty. reset clears it, but clear does not.
     */
    boolean needsUpdate = false;

    /**
     * The term list is built with a back-reference to this row and the shared solver pools.
     */
    public final RowVariables variables;

    public EquationRow(SolverPools caches) {
        variables = new RowVariables(this, caches);
    }

    /**
     * The constant and every coefficient are negated together, so the equation keeps its meaning;
     * for example, a constant of -3 becomes 3 and each term changes sign.
     */
    void ensurePositiveConstant() {
        if (constant < 0) {
            constant *= -1;
            variables.invert();
        }
    }

    /**
     * A row without a key is never pivotable. A key that is not UNRESTRICTED also needs a constant
     * that is not negative, and a constant of 0 passes.
     */
    boolean isPivotable() {
        return key != null && (key.a_9 == SolverVariable.Type.UNRESTRICTED
                               || !(constant < 0));
    }

    /**
     * Unlike reset, this leaves needsUpdate as it was.
     */
    @Override
    public void clear() {
        variables.clear();
        key = null;
        constant = 0;
    }

    @Override
    public SolverVariable getKey() {
        return key;
    }

    /**
     * The terms are copied one at a time through add(..., true), and the key is cleared. If the
     * argument is not an EquationRow, this row is left untouched.
     */
    @Override
    public void copyFrom(LinearSystem.Row row) {
        if (row instanceof EquationRow) {
            EquationRow copiedRow = (EquationRow) row;
            key = null;
            variables.clear();
            for (int i = 0; i < copiedRow.variables.currentSize; i++) {
                SolverVariable v = copiedRow.variables.getVariable(i);
                float amount = copiedRow.variables.getVariableValue(i);
                variables.add(v, amount, true);
            }
        }
    }

    /**
     * The system argument is not passed on, and null is given as the variable to exclude.
     */
    @Override
    public SolverVariable getPivotCandidate(LinearSystem system, boolean[] avoid) {
        return variables.getPivotCandidate(avoid, null);
    }

    /**
     * All three parts must be blank; a row with a key but no terms does not count as empty.
     */
    @Override
    public boolean isEmpty() {
        return key == null
            && constant == 0
            && variables.currentSize == 0;
    }
    @Override
    public String toString() {
        return describe();
    }

    /**
     * The text is built as "key = constant ± terms". For example, key x, constant 5 and terms
     * {a:-1, b:2} give "x = 5.0 - a + 2.0 b". Null terms and zero terms are skipped, a null key
     * prints as "0", and a row with nothing on the right prints "0.0".
     */
    String describe() {
        String s = "";
        s += key == null ? "" + "0" : "" + key;
        s += " = ";
        boolean addedVariable = false;
        if (constant != 0) {
            s += constant;
            addedVariable = true;
        }
        for (int i = 0; i < variables.currentSize; i++) {
            SolverVariable v = variables.getVariable(i);
            if (v == null) {
                continue;
            }
            float amount = variables.getVariableValue(i);
            if (amount == 0) {
                continue;
            }
            String name = v.toString();
            if (!addedVariable) {
                // first time
                if (amount < 0) {
                    s += "- ";
                    amount *= -1;
                }
            } else {
                if (amount > 0) {
                    s += " + ";
                } else {
                    s += " - ";
                    amount *= -1;
                }
            }
            if (amount == 1) {
                s += name;
            } else {
                s += amount + " " + name;
            }
            addedVariable = true;
        }
        if (!addedVariable) {
            s += "0.0";
        }
        return s;
    }

    /**
     * Adds the variable with a weight that grows with its strength.
     *
     * @param variable
     */
    @Override
    public void setStrengthFor(SolverVariable variable) {
        // A strength of 1 to 5 gives weights 1, 1e3, 1e6, 1e9 and 1e12. Any other strength keeps the weight 1.
        float value = 1;
        if (variable.strength == 1) {
            value = 1;
        } else if (variable.strength == 2) {
            value = 1000;
        } else if (variable.strength == 3) {
            value = 1000000;
        } else if (variable.strength == 4) {
            value = 1000000000;
        } else if (variable.strength == 5) {
            value = 1000000000000L;
        }
        variables.put(variable, value);
    }

    public void reset() {
        key = null;
        variables.clear();
        constant = 0;
        needsUpdate = false;
    }

    boolean hasVariable(SolverVariable v) {
        return variables.containsKey(v);
    }

    EquationRow initialize(SolverVariable v, int value) {
        // Value is written both as the constant and into v.computedValue, so the two agree.
        key = v;
        v.computedValue = value;
        constant = value;
        needsUpdate = true;
        return this;
    }

    /**
     * The constant always becomes |value| and the sign moves into the coefficient: -4 gives
     * constant 4 with coefficient +1, while 4 gives constant 4 with coefficient -1.
     */
    public EquationRow addSingle(SolverVariable variable, int value) {
        if (value < 0) {
            constant = value * -1;
            variables.put(variable, 1);
        } else {
            constant = value;
            variables.put(variable, -1);
        }
        return this;
    }

    /**
     * A negative value swaps the signs so that the constant stays positive: -3 gives constant 3
     * with A +1 and B -1, while 3 gives A -1 and B +1. A value of 0 leaves the constant untouched.
     */
    public EquationRow createRowEquals(SolverVariable variableA, SolverVariable variableB, int value) {
        boolean inverse = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                inverse = true;
            }
            constant = value;
        }
        if (!inverse) {
            variables.put(variableA, -1);
            variables.put(variableB, 1);
        } else {
            variables.put(variableA, 1);
            variables.put(variableB, -1);
        }
        return this;
    }

    EquationRow addVariable(SolverVariable v, int value) {
        variables.put(v, value);
        return this;
    }

    /**
     * This follows the same sign rule as createRowEquals, with slack taking the same sign as B.
     */
    public EquationRow createRowWithOffset(SolverVariable variableA, SolverVariable variableB, SolverVariable slack, int value) {
        boolean inverse = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                inverse = true;
            }
            constant = value;
        }
        if (!inverse) {
            variables.put(variableA, -1);
            variables.put(variableB, 1);
            variables.put(slack, 1);
        } else {
            variables.put(variableA, 1);
            variables.put(variableB, -1);
            variables.put(slack, -1);
        }
        return this;
    }

    /**
     * Unlike its siblings, this stores value as given with no sign normalisation, so a negative
     * value leaves a negative constant.
     */
    public EquationRow createRowWithConstant(SolverVariable variable, int value, SolverVariable slack) {
        constant = value;
        variables.put(variable, -1);
        return this;
    }

    /**
     * Slack and B share one sign and A takes the opposite one, and all three flip when value is
     * negative.
     */
    public EquationRow createRowSignedTriple(SolverVariable slack, SolverVariable variableA, SolverVariable variableB, int value) {
        boolean inverse = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                inverse = true;
            }
            constant = value;
        }
        if (!inverse) {
            variables.put(slack, -1);
            variables.put(variableA, 1);
            variables.put(variableB, -1);
        } else {
            variables.put(slack, 1);
            variables.put(variableA, -1);
            variables.put(variableB, 1);
        }
        return this;
    }

    /**
     * When m2 is non-zero, (m1/m2)/(m3/m2) reduces to m1/m3. For example, m1=2 and m3=4 give 0.5,
     * which yields v1 - v2 + 0.5 v4 - 0.5 v3. Because m2==0 and m1==m3 are tested first, and m3==0
     * has its own branch, the division runs only when m2 and m3 are both non-zero.
     */
    public EquationRow createRowRatio(float m1, float m2,
            float m3, SolverVariable v1, SolverVariable v2, SolverVariable v3, SolverVariable v4) {
        constant = 0;

        if (m2 == 0 || m1 == m3) {
            variables.put(v1, 1);
            variables.put(v2, -1);
            variables.put(v4, 1);
            variables.put(v3, -1);
        } else if (m1 == 0) {
            variables.put(v1, 1);
            variables.put(v2, -1);
        } else if (m3 == 0) {
            variables.put(v3, 1);
            variables.put(v4, -1);
        } else {
            float value = (m1 / m2) / (m3 / m2);
            variables.put(v1, 1);
            variables.put(v2, -1);
            variables.put(v4, value);
            variables.put(v3, -value);
        }
        return this;
    }

    /**
     * The last two offsets are scaled by the same ratio as their coefficients. For example, with
     * m1==m3 and offsets 1, 2, 3 and 4 in parameter order, the constant is -1-2+3+4 = 4.
     */
    public EquationRow createRowRatioWithOffsets(float m1, float m2, float m3,
            SolverVariable v1, int v1Offset, SolverVariable v2, int v2Offset,
            SolverVariable v3, int v4Offset, SolverVariable v4, int v3Offset) {

        if (m2 == 0 || m1 == m3) {
            constant = -v1Offset - v2Offset + v4Offset + v3Offset;
            variables.put(v1, 1);
            variables.put(v2, -1);
            variables.put(v4, 1);
            variables.put(v3, -1);
        } else {
            float value = (m1 / m2) / (m3 / m2);
            constant = -v1Offset - v2Offset + v4Offset * value + v3Offset * value;
            variables.put(v1, 1);
            variables.put(v2, -1);
            variables.put(v4, value);
            variables.put(v3, -value);
        }
        return this;
    }

    /**
     * When v2==v3 the row becomes v1 + v4 - 2 v2, and bias and margins are ignored. Otherwise a
     * bias of 0 or less keeps only v1 and v2, a bias of 1 or more keeps only v3 and v4, and values
     * in between interpolate. For example, bias 0.25 with margin 8 and marginB 4 gives
     * coefficients 0.75, -0.75, -0.25 and 0.25, with constant -8*0.75 + 4*0.25 = -5.
     */
    EquationRow createRowWeighted(SolverVariable v1, SolverVariable v2, int margin,
            float bias, SolverVariable v3, SolverVariable v4, int marginB) {
        if (v2 == v3) {
            variables.put(v1, 1);
            variables.put(v4, 1);
            variables.put(v2, -2);
            return this;
        }

        if (bias == 0.5f) {
            variables.put(v1, 1);
            variables.put(v2, -1);
            variables.put(v3, -1);
            variables.put(v4, 1);
            if (margin > 0 || marginB > 0) {
                constant = -margin + marginB;
            }
        } else if (bias <= 0) {
            variables.put(v1, -1);
            variables.put(v2, 1);
            constant = margin;
        } else if (bias >= 1) {
            variables.put(v3, -1);
            variables.put(v4, 1);
            constant = marginB;
        } else {
            variables.put(v1, 1 - bias);
            variables.put(v2, -1 * (1 - bias));
            variables.put(v3, -1 * (bias));
            variables.put(v4, 1 * (bias));

            if (margin > 0 || marginB > 0) {
                constant = -margin * (1 - bias) + marginB * bias;
            }
        }
        return this;
    }

    /**
     * Two error variables with opposite coefficients let the row miss its target in either
     * direction at the given strength.
     */
    public EquationRow addError(LinearSystem linearSolver, int strength) {
        variables.put(linearSolver.createErrorVariable(strength, "ep"), 1);
        variables.put(linearSolver.createErrorVariable(strength, "em"), -1);
        return this;
    }

    // v1 * (1 - value) + v2 * value - v0
    EquationRow createRowWithWeight(SolverVariable v0, SolverVariable v1, SolverVariable v2, float value) {
        variables.put(v0, -1);
        variables.put(v1, 1 - value);
        variables.put(v2, value);
        return this;
    }

    /**
     * The row is v1 - v0 + value*(v2 - v3) with no constant.
     */
    public EquationRow createRowCentering(SolverVariable v0, SolverVariable v1, SolverVariable v2, SolverVariable v3,
            float value) {
        variables.put(v0, -1);
        variables.put(v1, 1);
        variables.put(v2, value);
        variables.put(v3, -value);
        return this;
    }

    // (v2 + v3) / 2 - (v0 + v1) / 2 with constant -offset
    public EquationRow createRowCenterOffset(SolverVariable v0, SolverVariable v1, SolverVariable v2, SolverVariable v3,
            float offset) {
        variables.put(v2, 0.5f);
        variables.put(v3, 0.5f);
        variables.put(v0, -0.5f);
        variables.put(v1, -0.5f);
        constant = -offset;
        return this;
    }

    /**
     * The result is an estimate, not measured memory: 4 bytes for the key when present, 8 more for
     * two floats, plus the term list's own estimate.
     */
    int sizeInBytes() {
        int size = 0;
        if (key != null) {
            // float key
            size += 4;
        }
        // float value
        size += 4;
        // float
        size += 4;
        size += variables.sizeInBytes();
        return size;
    }

    // Makes v the key of this row and divides the row by v's negated coefficient
    void pivot(SolverVariable v) {
        // The old key goes back into the terms with coefficient -1 before the new key takes its
        // place.
        if (key != null) {
            variables.put(key, -1);
            key = null;
        }

        // For example, terms {v:-2, a:4} with constant 6 give amount 2, so the row ends with key
        // v, constant 3 and terms {a:2}.
        float amount = variables.remove(v, true) * -1;
        key = v;

        // A coefficient of -1 already yields a unit key, so the division is skipped.
        if (amount == 1) {
            return;
        }
        constant = constant / amount;
        variables.divideByAmount(amount);
    }

    SolverVariable findPivotCandidate(SolverVariable v) {
        return variables.getPivotCandidate(null, v);
    }

    /**
     * The return value is true when no subject was found, so true means nothing was pivoted.
     */
    boolean removeSingleVariable(LinearSystem system) {
        SolverVariable variable = variables.chooseSubject(system);
        boolean foundNoVariable = variable == null;
        if (!foundNoVariable) {
            pivot(variable);
        }
        if (variables.currentSize == 0) {
            needsUpdate = true;
        }
        return foundNoVariable;
    }

}
