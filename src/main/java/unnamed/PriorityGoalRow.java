/*
 * Holds a solver goal row as a list of variables, each with nine values that are compared from
 * index 8 down to 0. findPivot picks the variable to use next, updateFromRow substitutes another
 * row's definition into the goal, and addVariable and removeVariable keep the list and each
 * variable's inGoal flag in step. scratchVariable is one holder shared by every method, not one
 * per call.
 */
package unnamed;

import java.util.Arrays;

public final class PriorityGoalRow extends GoalRowBase {

    public SolverVariable[] rows;
    public SolverVariable[] tempRows;
    public int size;
    public CrashConfig scratchVariable;

    /**
     * Returns the unused variable whose values, read from index 8 down, form the smallest sequence
     * among those whose highest non-zero value is negative. It returns null when there is none.
     * For example, -1 against -3 at index 8 picks -3, and a tie there is settled at index 7.
     */
    @Override
    public final SolverVariable findPivot(boolean[] used) {
        int pivot = -1;
        for (int i = 0; i < size; i++) {
            SolverVariable current = rows[i];
            if (!used[current.id]) {
                CrashConfig cfg = scratchVariable;
                cfg.variable = current;
                int j = 8;
                if (pivot == -1) {
                    // The first candidate needs a negative strongest non-zero value.
                    j_start:
                    for (; j >= 0; j--) {
                        // The first non-zero value from the top decides: a positive value skips
                        // this variable and a negative one makes it the pivot. A variable with all
                        // zeros is skipped as well.
                        float value = ((SolverVariable) cfg.variable).values[j];
                        if (value > 0.0f) {
                            break j_start;
                        }
                        if (value < 0.0f) {
                            pivot = i;
                            break j_start;
                        }
                    }
                } else {
                    // compare
                    SolverVariable comparee = rows[pivot];
                    j_values:
                    for (; j >= 0; j--) {
                        float value_1 = comparee.values[j];
                        float value = ((SolverVariable) cfg.variable).values[j];
                        if (value == value_1)
                            continue;
                        if (value < value_1)
                            pivot = i;
                        break j_values;
                    }
                }
            }
        }
        if (pivot != -1) {
            return rows[pivot];
        }
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final void updateFromRow(LinearSystem system, GoalRowBase goalRow, boolean removeFromDefinition) {
        // A row with no pivot contributes nothing. Otherwise each variable in the row's definition
        // absorbs the pivot's values times its amount, and the pivot itself then leaves the goal.
        SolverVariable goalRowVariable = goalRow.pivot;
        if (goalRowVariable == null) {
            return;
        }
        RowVariables rowVariables = goalRow.variables;
        int currentSize = rowVariables.size();
        for (int i = 0; i < currentSize; i++) {
            SolverVariable solverVariable = rowVariables.getVariable(i);
            float amount = rowVariables.getVariableValue(i);
            CrashConfig d = this.scratchVariable;
            d.variable = solverVariable;
            // A variable already in the goal accumulates, a result below 0.0001 in magnitude
            // becomes 0, and a variable left with nine zeros is removed. For example, 1.0 plus -2
            // × 0.5 gives 0.
            if (solverVariable.inGoal) {
                boolean empty = true;
                for (int j = 0; j < 9; j++) {
                    ((SolverVariable) d.variable).values[j] += goalRowVariable.values[j] * amount;
                    if (Math.abs(((SolverVariable) d.variable).values[j]) < 0.0001f) {
                        ((SolverVariable) d.variable).values[j] = 0.0f;
                    } else {
                        empty = false;
                    }
                }
                if (empty) {
                    ((PriorityGoalRow) d.owner).removeVariable((SolverVariable) d.variable);
                }
            } else {
                // A variable new to the goal has its values overwritten with the scaled pivot
                // values, not added to, before it joins the list.
                for (int j = 0; j < 9; j++) {
                    if (goalRowVariable.values[j] != 0) {
                        float value = goalRowVariable.values[j] * amount;
                        // Use a really small number to avoid in-precision errors
                        if (Math.abs(value) < 0.0001f) {
                            value = 0;
                        }
                        ((SolverVariable) d.variable).values[j] = value;
                    } else {
                        ((SolverVariable) d.variable).values[j] = 0.0f;
                    }
                }
                addVariable(solverVariable);
            }
            // The row's constant is added once for each variable, scaled by that variable's
            // amount.
            constantValue += goalRow.constantValue * amount;
        }
        removeVariable(goalRowVariable);
    }

    public final void addVariable(SolverVariable solverVariable) {
        int begin;
        if ((size) + 1 > rows.length) {
            // Grow both tables at once...
            rows = Arrays.copyOf(rows, rows.length * 2);
            tempRows = Arrays.copyOf(rows, rows.length * 2);
        }
        rows[size] = solverVariable;
        size += 1;
        // The list is re-sorted only when the new id is below the previous last id. For example,
        // ids 2 and 5 followed by 3 are sorted to 2, 3, 5, while appending 6 sorts nothing.
        if (this.size > 1 && rows[size - 2].id > solverVariable.id) {
            for (int i = 0; i < size; i++) {
                tempRows[i] = rows[i];
            }
            Arrays.sort(tempRows, 0, this.size, new ByteComparator((byte) 3));

            for (begin = 0; begin < this.size; begin++) {
                rows[begin] = tempRows[begin];
            }
        }
        // updateFromRow relies on this flag to choose between accumulating and overwriting.
        solverVariable.inGoal = true;
        solverVariable.addToGoal(this);
    }

    public final void removeVariable(SolverVariable solverVariable) {
        // Removes the first match by shifting later entries left, which keeps the order. A
        // variable that is not in the list is ignored.
        for (int i = 0; i < size; i++) {
            if (rows[i] == solverVariable) {
                for (int end = i; end < size - 1; end++) {
                    rows[end] = rows[end + 1];
                }
                size--;
                solverVariable.inGoal = false;
                return;
            }
        }
    }

    @Override
    public final String toString() {
        CrashConfig d = this.scratchVariable;
        String result = " goal -> (" + constantValue + ") : ";
        int end = size;
        for (int i = 0; i < end; i++) {
            d.variable = rows[i];
            result += d + " ";
        }
        return result;
    }

    public PriorityGoalRow(MatchResult cache) {
        super(cache);
    }
}
