package com.pelviza.client.resource;

import java.util.Objects;

/**
 * What an automation does when a step ends: an action (for example continue, end or goto) and,
 * for goto, the name of the step to go to.
 */
public class StepOnEndResource {

    private String action;
    private String step;

    public StepOnEndResource() {
    }

    public StepOnEndResource(String action, String step) {
        this.action = action;
        this.step = step;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        StepOnEndResource that = (StepOnEndResource) o;
        return Objects.equals(action, that.action) && Objects.equals(step, that.step);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, step);
    }

    @Override
    public String toString() {
        return "StepOnEndResource{action='" + action + "', step='" + step + "'}";
    }
}
