package com.melnelor.pdt.planningmaking.controller;

/**
 * 规划编制接口地址
 */
public class PlanningMakingRestURL {


    // ---------------------v1 接口起始----------------------------
    public static final String V1 = "pdt/planningmaking/v1";
}
