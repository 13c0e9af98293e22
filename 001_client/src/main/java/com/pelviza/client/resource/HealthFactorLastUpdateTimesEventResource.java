package com.pelviza.client.resource;

/**
 * Push event resource telling that the last update times of health factors changed. The push
 * code only needs its class to route such messages; no field of it is read here.
 */
public class HealthFactorLastUpdateTimesEventResource {
}
