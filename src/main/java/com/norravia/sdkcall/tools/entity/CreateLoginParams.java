package com.norravia.sdkcall.tools.entity;

/**
 * Reply of the create-login and relink calls: the same fields as a device create reply (result,
 * uid, token, isNew).
 */
public class CreateLoginParams extends DeviceCrateEntity {
}
