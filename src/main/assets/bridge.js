/*
 * Page side of the app's JS bridge, put into every page by the app once it has loaded.
 *
 *   PuzzleBridge.callHandler(name, data, function (answer) {...})  calls a native handler;
 *       data is an object or text (sent as JSON text), the answer is text.
 *   PuzzleBridge.registerHandler(name, function (data, respond) {...})  answers native calls;
 *       respond(answer) sends the answer back.
 *
 * When it is ready the document gets the "PuzzleBridgeReady" event; a page that needs the bridge
 * early waits for it (or checks window.PuzzleBridge).
 */
(function () {
    if (window.PuzzleBridge) {
        return;
    }
    var nativeSide = window.PuzzleNative;
    var handlers = {};
    var callbacks = {};
    var seq = 0;

    function asText(value) {
        if (value === undefined || value === null) {
            return '';
        }
        return typeof value === 'string' ? value : JSON.stringify(value);
    }

    function send(message) {
        nativeSide.send(JSON.stringify(message));
    }

    function callHandler(handlerName, data, callback) {
        if (typeof data === 'function') {
            callback = data;
            data = null;
        }
        var message = {handlerName: handlerName, data: asText(data)};
        if (typeof callback === 'function') {
            var callbackId = 'js_' + (++seq) + '_' + new Date().getTime();
            callbacks[callbackId] = callback;
            message.callbackId = callbackId;
        }
        send(message);
    }

    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
    }

    function _handleMessageFromNative(message) {
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                delete callbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var handler = handlers[message.handlerName];
        if (!handler) {
            return;
        }
        handler(message.data, function (answer) {
            if (message.callbackId) {
                send({responseId: message.callbackId, responseData: asText(answer)});
            }
        });
    }

    window.PuzzleBridge = {
        callHandler: callHandler,
        registerHandler: registerHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };

    var event = document.createEvent('Events');
    event.initEvent('PuzzleBridgeReady', false, false);
    event.bridge = window.PuzzleBridge;
    document.dispatchEvent(event);
})();
