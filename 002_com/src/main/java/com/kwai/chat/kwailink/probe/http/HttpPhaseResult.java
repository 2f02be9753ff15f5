/*
 * Timings and outcome of one phase of a probe call, as opened by the event listener in Http.run on
 * each new DNS lookup or connect attempt, plus a converter to the LinkProbe array used for
 * reporting. Costs are milliseconds, and -1 marks a step whose events never fired in that phase.
 */
package com.kwai.chat.kwailink.probe.http;

import com.kuaishou.infra.klink.nano.LinkProbe;
import com.kwai.chat.kwailink.utils.Utils;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * 每个阶段的耗时和结果的抽象，如dns，链接，发送，接收四个阶段的耗时和结果
 */
public class HttpPhaseResult {
    public HttpResponse response = new HttpResponse();

    /**
     * -1 tells a step that was never reached apart from one measured at 0 ms.
     */
    public int dnsCost = -1;

    public int connectCost = -1;
    /**
     * Null until connectStart fires; reported as an empty string in that case.
     */
    public InetSocketAddress connectAddress;
    public String connectFailLog = "";

    public int secureConnenctCost = -1;

    public int preSendHeadersCost = -1;
    public int sendHeadersCost = -1;
    public int preSendBodyCost = -1;
    public int sendBodyCost = -1;
    public int preRecvHeadersCost = -1;
    public int recvHeadersCost = -1;
    public int preRecvBodyCost = -1;
    public int recvBodyCost = -1;

    public HttpPhaseResult(){
    }

    /**
     * 将HttpPhaseResult的列表解析成探测结果中的PhaseResult数组，用于上报
     */
    public static LinkProbe.HttpPhaseResult[] parsePhaseResults(List<HttpPhaseResult> phases) {
        if (phases == null) {
            return new LinkProbe.HttpPhaseResult[0];
        }

        // Output order follows the list, which is the order in which phases were opened.
        LinkProbe.HttpPhaseResult[] results = new LinkProbe.HttpPhaseResult[phases.size()];

        int index = 0;
        for (HttpPhaseResult phase:
             phases) {
            final LinkProbe.HttpPhaseResult result = new LinkProbe.HttpPhaseResult();
            result.response = HttpResponse.parseResponse(phase.response);

            // 以下全是阶段的耗时
            result.dnsCost = phase.dnsCost;

            result.connectCost = phase.connectCost;
            result.connectAddress = phase.connectAddress == null ? "" : phase.connectAddress.toString();
            result.connectFailLog = Utils.getStringNotNull(phase.connectFailLog);
            result.secureConnenctCost = phase.secureConnenctCost;

            result.preSendHeadersCost = phase.preSendHeadersCost;
            result.sendHeadersCost = phase.sendHeadersCost;
            result.preSendBodyCost = phase.preSendBodyCost;
            result.sendBodyCost = phase.sendBodyCost;
            result.preRecvHeadersCost = phase.preRecvHeadersCost;
            result.recvHeadersCost = phase.recvHeadersCost;
            result.preRecvBodyCost = phase.preRecvBodyCost;
            result.recvBodyCost = phase.recvBodyCost;
            results[index] = result;

            index ++;
        }

        return results;
    }
}
