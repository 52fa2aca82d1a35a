// Stand-in for the face-liveness SDK: the liveness actions a user is asked to do.
package cn.valnetia.liveness;

public enum LivenessTypeEnum {
    Eye
}
