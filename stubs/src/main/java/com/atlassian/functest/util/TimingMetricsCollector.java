// Stand-in for an outside library (the maker's functional-test utilities): gathers operation timings
// and logs each one.
package com.atlassian.functest.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimingMetricsCollector
{
    private static final Logger log = LoggerFactory.getLogger(TimingMetricsCollector.class);

    private final List<OperationMetric> metrics = new ArrayList<OperationMetric>();

    public synchronized void addMetric(OperationMetric metric)
    {
        metrics.add(metric);
        log.info("Timed operation {} took {} ms", metrics.size(), (metric.stopped - metric.started) / 1000000);
    }

    public static class OperationMetric
    {
        private long started;
        private long stopped;

        public void start()
        {
            started = System.nanoTime();
        }

        public void stop()
        {
            stopped = System.nanoTime();
        }
    }
}
