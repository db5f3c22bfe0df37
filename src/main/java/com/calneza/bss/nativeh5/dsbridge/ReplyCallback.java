/*
 * Routes an asynchronous CocosApi result back to Cocos under the task's call id. onSuccess passes
 * the result as it is, and onError wraps it in the code -1 envelope. Both log the exchange first.
 */
package com.calneza.bss.nativeh5.dsbridge;

class ReplyCallback implements Callback<String> {
    final AsyncCallTask task;
    ReplyCallback(AsyncCallTask task) {
        this.task = task;
    }
    @Override
    public void onError(String result) {
        task.bridge.logCall("java call cocos", task.methodName, task.request, result);
        task.bridge.callCocosError(task.callId, result, task.removeFlag);
    }
    @Override
    public void onSuccess(String result) {
        task.bridge.logCall("java call cocos", task.methodName, task.request, result);
        task.bridge.callCocos(task.callId, result, task.removeFlag);
    }
}
