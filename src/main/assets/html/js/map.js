/*
 * The map page's own logic (index.html): a plain map surface, the page's buttons and both directions
 * of the bridge. Walking/joystick arithmetic is in geo.js.
 *
 * Page -> app: window.Android.jsToAndroid(JSON string). "whole" = the whole message is the bean
 * ({type, ...}); "data" = the bean is the message's data object. Numbers are MainHandler's `what`.
 *
 * | type                              | what | bean                                                          |
 * |-----------------------------------|------|---------------------------------------------------------------|
 * | settings.cooldown.time            |  1   | whole CoolTime {type, data: {time: "<seconds>"}}              |
 * | operations.teleport.request       |  3   | none (the chosen point stays on the page)                     |
 * | operations.teleport.done          |  4   | whole MapLocation {type, data: {lat, lng}}                    |
 * | operations.joystick.position      |  5   | whole MapLocationJoy {type, data: {lat, lng, joyStick: true}} |
 * | records.location                  |  6   | data LocationRecord {category: "teleport", coordinate}        |
 * | map.location                      |  7   | data LocationInfo {lat: "..", lng: "..", deviceId}            |
 * | operations.walk.two_point         |  8   | whole WalkTouch {type, data: {lat, lng, name, distance, time}}|
 * | operations.walk.multi_point       |  9   | none (multi-point mode chosen on the page)                    |
 * | operations.walk.step              | 10   | whole WalkInfo {type, mode, data: Walk{lat,lng,distance,time,name}} |
 * | records.route                     | 11   | data RouteRecord {category: <walk mode>, route}               |
 * | operations.favorite.route         | 12   | data RouteRecord                                              |
 * | operations.walk.arrived           | 13   | whole WalkInfo                                                |
 * | operations.walk.stopped           | 14   | none                                                          |
 * | operations.joystick.request       | 15   | none (page's joystick button -> main.openJoystick())          |
 * | operations.pogo_resources.opened  | 21   | none                                                          |
 * | operations.pogo_resources.closed  | 22   | none                                                          |
 * | operations.walk.multi_point.route | 23   | none (multi-point route ready)                                |
 * | operations.walk.progress          | 24   | whole WalkTouch                                               |
 * | operations.walk.closed            | 25   | none (walk planning left before a start)                      |
 * | operations.walk.speed.changed     | 26   | data Speed {speed, mode}                                      |
 * | map.ready                         | 32   | none                                                          |
 * | settings.open                     | 33   | none                                                          |
 * | settings.cooldown.remind          | 34   | none (teleported while still cooling down)                    |
 * | settings.cooldown.link            | 35   | none                                                          |
 * | map.error                         | 36   | whole ErrorInfo {type, data: {trace: "map", error: "MAP_LOAD_ERROR"}} |
 * | map.fail                          | 37   | whole FailInfo {type, data: {trace: "route", error}}          |
 *
 * Route = {coordinates: [{lat, lng}], distance (m), name}; Walk.distance / WalkTouchData.distance are
 * metres left / planned, time whole seconds; walk modes are WalkMode.value: "two_point",
 * "multi_point", "joystick".
 *
 * App -> page: window.AndroidToJs(object) with operations.map.init, operations.location.pick,
 * operations.teleport.action (carry out the requested teleport), operations.walk.prepare / action /
 * pause / continue / cancel / speed / realistic, operations.joystick.open / close / go / pause,
 * operations.direction.update, operations.pogo_resources.open / close, operations.favorite.cancel,
 * settings.cooldown.enable / disable, settings.audit.status.
 */
(function () {
    'use strict';

    var TWO_POINT = 'two_point', MULTI_POINT = 'multi_point', JOYSTICK = 'joystick';
    var STEP_SECONDS = 1;
    var DEFAULT_SPEED = 2;

    var state = {
        current: { lat: 25.0479, lng: 121.5167 },
        deviceId: '',
        chosen: null,              // the tapped / picked point
        teleportTarget: null,      // the chosen point of the pending teleport request
        plan: null,                // {mode, points: [start, ...], name} while a walk is planned
        walk: null,                // {mode, points, name, geo: Geo.createWalk, timer, paused}
        speeds: {},                // walk mode -> m/s
        realistic: false,
        joystick: { open: false, going: false, offset: 0, timer: null },
        favorite: false,
        cooldown: { enabled: false, audit: null, until: 0 },
        resourcesOpen: false
    };
    var view = { center: null, metersPerPixel: 2, follow: true };

    // ---- bridge ----

    function send(message) {
        var json = JSON.stringify(message);
        if (window.Android && typeof window.Android.jsToAndroid === 'function') {
            window.Android.jsToAndroid(json);
        } else if (window.console) {
            console.log('jsToAndroid ' + json);
        }
    }

    function coordinate(p) { return { lat: p.lat, lng: p.lng }; }
    function speedOf(mode) { return state.speeds[mode] > 0 ? state.speeds[mode] : DEFAULT_SPEED; }
    function label(p) { return p.lat.toFixed(5) + ', ' + p.lng.toFixed(5); }

    function sendLocation() {
        send({ type: 'map.location', data: {
            lat: String(state.current.lat), lng: String(state.current.lng), deviceId: state.deviceId } });
    }

    function walkTouch(type, plan) {
        var target = plan.points[plan.points.length - 1];
        var meters = Geo.routeLength(plan.points);
        send({ type: type, data: {
            lat: String(target.lat), lng: String(target.lng), name: plan.name || label(target),
            distance: meters, time: Geo.walkSeconds(meters, speedOf(plan.mode)) } });
    }

    function routeRecord(mode, points, name) {
        return { category: mode, route: {
            coordinates: points.map(coordinate), distance: Geo.routeLength(points), name: name || '' } };
    }

    function fail(error) {
        send({ type: 'map.fail', data: { trace: 'route', error: error } });
    }

    // ---- teleport ----

    function requestTeleport() {
        if (!state.chosen || state.walk) return;
        state.teleportTarget = coordinate(state.chosen);
        send({ type: 'operations.teleport.request' });
    }

    function doTeleport() {
        if (!state.teleportTarget || state.walk) return;
        var from = state.current, to = state.teleportTarget;
        state.teleportTarget = null;
        state.current = to;
        view.follow = true;
        send({ type: 'operations.teleport.done', data: coordinate(to) });
        send({ type: 'records.location', data: { category: 'teleport', coordinate: coordinate(to) } });
        sendLocation();
        var cooldown = state.cooldown;
        if (cooldown.enabled && cooldown.audit !== false) {
            var cooling = Date.now() < cooldown.until;
            var seconds = Geo.cooldownSeconds(Geo.distance(from, to));
            cooldown.until = Date.now() + seconds * 1000;
            send({ type: 'settings.cooldown.time', data: { time: String(seconds) } });
            if (cooling) send({ type: 'settings.cooldown.remind' });
        }
        render();
    }

    // ---- walks ----

    function planTwoPoint() {
        if (!state.chosen || state.walk) return;
        state.plan = { mode: TWO_POINT, points: [state.current, coordinate(state.chosen)], name: '' };
        state.favorite = false;
        walkTouch('operations.walk.two_point', state.plan);
        render();
    }

    function planMultiPoint() {
        if (state.walk) return;
        state.plan = { mode: MULTI_POINT, points: [state.current], name: '' };
        state.favorite = false;
        send({ type: 'operations.walk.multi_point' });
        render();
    }

    function routeReady() {
        if (!state.plan || state.plan.mode !== MULTI_POINT || state.plan.points.length < 2) return;
        send({ type: 'operations.walk.multi_point.route' });
    }

    function closePlan() {
        if (state.walk) { stopWalk(); return; }
        if (!state.plan) return;
        state.plan = null;
        send({ type: 'operations.walk.closed' });
        render();
    }

    // Points of a route the app hands over, walked from the current position.
    function routePoints(mode, route) {
        var coordinates = (route && route.coordinates) || [];
        var points = [state.current];
        var given = mode === TWO_POINT ? coordinates.slice(-1) : coordinates;
        given.forEach(function (c) {
            var p = { lat: Number(c.lat), lng: Number(c.lng) };
            if (isFinite(p.lat) && isFinite(p.lng) && Geo.distance(points[points.length - 1], p) > 0.5) points.push(p);
        });
        return points;
    }

    function prepareRoute(mode, event) {
        if (state.walk) return;
        var route = event && event.route;
        var points = routePoints(mode, route);
        if (points.length < 2) { fail('empty route'); return; }
        state.plan = { mode: mode, points: points, name: (route && route.name) || '' };
        state.chosen = points[points.length - 1];
        state.favorite = false;
        if (mode === TWO_POINT) walkTouch('operations.walk.two_point', state.plan);
        else send({ type: 'operations.walk.multi_point.route' });
        render();
    }

    function startWalk(mode, event) {
        if (state.walk) return;
        var points, name = '';
        if (event && event.route) {
            points = routePoints(mode, event.route);
            name = event.route.name || '';
        } else if (state.plan) {
            points = [state.current].concat(state.plan.points.slice(1));
            name = state.plan.name;
        } else {
            points = [state.current];
        }
        mode = mode || (state.plan && state.plan.mode) || TWO_POINT;
        if (points.length < 2) { fail('empty route'); return; }
        state.plan = null;
        state.walk = { mode: mode, points: points, name: name, geo: Geo.createWalk(points), timer: null, paused: false };
        view.follow = true;
        send({ type: 'records.route', data: routeRecord(mode, points, name) });
        resumeWalk();
        render();
    }

    function walkStep() {
        var walk = state.walk;
        if (!walk || walk.paused) return;
        var speed = speedOf(walk.mode);
        var factor = state.realistic ? Geo.realisticFactor() : 1;
        state.current = walk.geo.advance(speed * STEP_SECONDS * factor);
        var target = walk.points[walk.points.length - 1];
        var name = walk.name || label(target);
        var remaining = walk.geo.remaining();
        send({ type: 'operations.walk.step', mode: walk.mode, data: {
            lat: state.current.lat, lng: state.current.lng, distance: remaining,
            time: Geo.walkSeconds(remaining, speed), name: name } });
        if (walk.geo.arrived) {
            clearInterval(walk.timer);
            state.walk = null;
            state.chosen = null;
            send({ type: 'operations.walk.arrived', mode: walk.mode, data: {
                lat: state.current.lat, lng: state.current.lng, distance: walk.geo.total,
                time: Geo.walkSeconds(walk.geo.total, speed), name: name } });
            sendLocation();
        }
        render();
    }

    function pauseWalk() {
        if (!state.walk) return;
        state.walk.paused = true;
        clearInterval(state.walk.timer);
        state.walk.timer = null;
        render();
    }

    function resumeWalk() {
        if (!state.walk) return;
        state.walk.paused = false;
        clearInterval(state.walk.timer);
        state.walk.timer = setInterval(walkStep, STEP_SECONDS * 1000);
        render();
    }

    function stopWalk() {
        if (!state.walk) return;
        clearInterval(state.walk.timer);
        state.walk = null;
        send({ type: 'operations.walk.stopped' });
        sendLocation();
        render();
    }

    function cancelWalk() {
        if (state.walk) stopWalk();
        else closePlan();
    }

    function setSpeed(data) {
        var speed = Number(data && data.speed);
        if (!(speed > 0)) return;
        var mode = (data && data.mode) || (state.walk && state.walk.mode) || (state.plan && state.plan.mode) || TWO_POINT;
        state.speeds[mode] = speed;
        send({ type: 'operations.walk.speed.changed', data: { speed: speed, mode: mode } });
        if (state.plan && state.plan.mode === mode && state.plan.points.length > 1) {
            walkTouch('operations.walk.progress', state.plan);
        }
        render();
    }

    function favoriteRoute() {
        var source = state.walk || state.plan;
        if (!source || source.points.length < 2) return;
        state.favorite = true;
        send({ type: 'operations.favorite.route', data: routeRecord(source.mode, source.points, source.name) });
        render();
    }

    // ---- joystick ----

    function joystickStep() {
        var joystick = state.joystick;
        if (!joystick.open || !joystick.going) return;
        state.current = Geo.joystickStep(state.current, joystick.offset, speedOf(JOYSTICK), STEP_SECONDS);
        send({ type: 'operations.joystick.position', data: {
            lat: state.current.lat, lng: state.current.lng, joyStick: true } });
        render();
    }

    function joystickGo(going) {
        var joystick = state.joystick;
        clearInterval(joystick.timer);
        joystick.timer = null;
        joystick.going = going && joystick.open;
        if (joystick.going) {
            view.follow = true;
            joystick.timer = setInterval(joystickStep, STEP_SECONDS * 1000);
        }
        render();
    }

    function joystickOpen(open) {
        var wasOpen = state.joystick.open;
        state.joystick.open = open;
        joystickGo(false);
        if (wasOpen && !open) sendLocation();
    }

    // ---- resources panel ----

    function resources(open) {
        if (state.resourcesOpen === open) return;
        state.resourcesOpen = open;
        document.getElementById('resources').hidden = !open;
        send({ type: open ? 'operations.pogo_resources.opened' : 'operations.pogo_resources.closed' });
    }

    // ---- app -> page ----

    window.AndroidToJs = function (message) {
        if (typeof message === 'string') message = JSON.parse(message);
        if (!message) return;
        var data = message.data || {};
        switch (message.type) {
            case 'operations.map.init':
                var lat = Number(data.lat), lng = Number(data.lng);
                if (isFinite(lat) && isFinite(lng)) state.current = { lat: lat, lng: lng };
                state.deviceId = data.deviceId || '';
                view.center = null;
                view.follow = true;
                sendLocation();
                break;
            case 'operations.location.pick':
                state.chosen = { lat: Number(data.lat), lng: Number(data.lng) };
                view.center = coordinate(state.chosen);
                view.follow = false;
                break;
            case 'operations.teleport.action': doTeleport(); break;
            case 'operations.walk.prepare': prepareRoute(message.mode || data.mode, data); break;
            case 'operations.walk.action': startWalk(message.mode || data.mode, data); break;
            case 'operations.walk.pause': pauseWalk(); break;
            case 'operations.walk.continue': resumeWalk(); break;
            case 'operations.walk.cancel': cancelWalk(); break;
            case 'operations.walk.speed': setSpeed(data); break;
            case 'operations.walk.realistic': state.realistic = !!data.variable; break;
            case 'operations.joystick.open': joystickOpen(true); break;
            case 'operations.joystick.close': joystickOpen(false); break;
            case 'operations.joystick.go': joystickGo(true); break;
            case 'operations.joystick.pause': joystickGo(false); break;
            case 'operations.direction.update': state.joystick.offset = Number(data.offset) || 0; break;
            case 'operations.pogo_resources.open': resources(true); break;
            case 'operations.pogo_resources.close': resources(false); break;
            case 'operations.favorite.cancel': state.favorite = false; break;
            case 'settings.cooldown.enable': state.cooldown.enabled = true; break;
            case 'settings.cooldown.disable': state.cooldown.enabled = false; state.cooldown.until = 0; break;
            case 'settings.audit.status': state.cooldown.audit = !!data.status; break;
        }
        render();
    };

    // ---- map surface ----

    var canvas, context;

    function center() {
        if (view.follow || !view.center) view.center = coordinate(state.current);
        return view.center;
    }

    function toScreen(p) {
        var local = Geo.toLocal(center(), p);
        return { x: canvas.clientWidth / 2 + local.x / view.metersPerPixel,
                 y: canvas.clientHeight / 2 - local.y / view.metersPerPixel };
    }

    function toMap(x, y) {
        return Geo.fromLocal(center(), (x - canvas.clientWidth / 2) * view.metersPerPixel,
            (canvas.clientHeight / 2 - y) * view.metersPerPixel);
    }

    // A round grid step (1, 2 or 5 times a power of ten) near `target`.
    function roundStep(target) {
        var power = Math.pow(10, Math.floor(Math.log(target) / Math.LN10));
        var steps = [1, 2, 5, 10];
        for (var i = 0; i < steps.length; i++) if (steps[i] * power >= target) return steps[i] * power;
        return 10 * power;
    }

    function drawGrid(width, height) {
        var topLeft = toMap(0, 0), bottomRight = toMap(width, height);
        var degreesPerPixel = view.metersPerPixel / (Geo.EARTH_RADIUS * Math.PI / 180);
        var step = roundStep(degreesPerPixel * 120);
        var digits = Math.max(0, Math.min(7, -Math.floor(Math.log(step) / Math.LN10)));
        context.strokeStyle = '#c9d3dc';
        context.fillStyle = '#5b6b7a';
        context.lineWidth = 1;
        context.font = '11px sans-serif';
        for (var lat = Math.ceil(bottomRight.lat / step) * step; lat <= topLeft.lat; lat += step) {
            var y = toScreen({ lat: lat, lng: topLeft.lng }).y;
            context.beginPath(); context.moveTo(0, y); context.lineTo(width, y); context.stroke();
            context.fillText(lat.toFixed(digits), 4, y - 3);
        }
        for (var lng = Math.ceil(topLeft.lng / step) * step; lng <= bottomRight.lng; lng += step) {
            var x = toScreen({ lat: topLeft.lat, lng: lng }).x;
            context.beginPath(); context.moveTo(x, 0); context.lineTo(x, height); context.stroke();
            context.fillText(lng.toFixed(digits), x + 3, height - 6);
        }
        var bar = roundStep(view.metersPerPixel * 80);
        var barPixels = bar / view.metersPerPixel;
        context.fillStyle = '#33414e';
        context.fillRect(width - barPixels - 12, height - 24, barPixels, 3);
        context.fillText(bar >= 1000 ? (bar / 1000) + ' km' : bar + ' m', width - barPixels - 12, height - 28);
    }

    function drawLine(points, color, dashed) {
        if (points.length < 2) return;
        context.strokeStyle = color;
        context.lineWidth = 3;
        context.setLineDash(dashed ? [8, 6] : []);
        context.beginPath();
        points.forEach(function (p, i) {
            var s = toScreen(p);
            if (i === 0) context.moveTo(s.x, s.y); else context.lineTo(s.x, s.y);
        });
        context.stroke();
        context.setLineDash([]);
    }

    function drawDot(p, color, radius, text) {
        var s = toScreen(p);
        context.fillStyle = color;
        context.strokeStyle = '#ffffff';
        context.lineWidth = 2;
        context.beginPath();
        context.arc(s.x, s.y, radius, 0, 2 * Math.PI);
        context.fill();
        context.stroke();
        if (text) {
            context.fillStyle = '#ffffff';
            context.font = 'bold 11px sans-serif';
            context.textAlign = 'center';
            context.fillText(text, s.x, s.y + 4);
            context.textAlign = 'start';
        }
    }

    function render() {
        if (!context) return;
        var width = canvas.clientWidth, height = canvas.clientHeight;
        var ratio = window.devicePixelRatio || 1;
        if (canvas.width !== Math.round(width * ratio) || canvas.height !== Math.round(height * ratio)) {
            canvas.width = Math.round(width * ratio);
            canvas.height = Math.round(height * ratio);
        }
        context.setTransform(ratio, 0, 0, ratio, 0, 0);
        context.fillStyle = '#eef2f5';
        context.fillRect(0, 0, width, height);
        drawGrid(width, height);

        var route = state.walk ? [state.current].concat(state.walk.points.slice(1).filter(function (p, i) {
            return Geo.routeLength(state.walk.points.slice(0, i + 2)) > state.walk.geo.traveled;
        })) : state.plan ? [state.current].concat(state.plan.points.slice(1)) : [];
        drawLine(route, '#e67e22', !state.walk);
        route.slice(1).forEach(function (p, i) { drawDot(p, '#e67e22', 9, String(i + 1)); });
        if (state.chosen && !state.walk) drawDot(state.chosen, '#d63031', 8);
        var me = toScreen(state.current);
        if (state.joystick.open) {
            context.strokeStyle = '#0984e3';
            context.lineWidth = 2;
            context.beginPath();
            context.moveTo(me.x, me.y);
            context.lineTo(me.x + 28 * Math.sin(state.joystick.offset), me.y - 28 * Math.cos(state.joystick.offset));
            context.stroke();
        }
        drawDot(state.current, '#0984e3', 10);
        updateStatus();
    }

    function updateStatus() {
        var lines = ['Me ' + label(state.current)];
        if (state.chosen) lines.push('Chosen ' + label(state.chosen) + ' (' +
            Math.round(Geo.distance(state.current, state.chosen)) + ' m)');
        if (state.walk) {
            lines.push((state.walk.mode === TWO_POINT ? 'Two-point walk' : 'Multi-point walk') +
                (state.walk.paused ? ' paused' : '') + ', ' + Math.round(state.walk.geo.remaining()) + ' m left at ' +
                speedOf(state.walk.mode) + ' m/s' + (state.realistic ? ' (realistic)' : ''));
        } else if (state.plan) {
            lines.push((state.plan.mode === TWO_POINT ? 'Two-point walk' : 'Multi-point walk: tap to add points') +
                ', ' + Math.round(Geo.routeLength(state.plan.points)) + ' m');
        }
        if (state.joystick.open) {
            lines.push('Joystick ' + (state.joystick.going ? 'moving' : 'paused') + ' at ' + speedOf(JOYSTICK) + ' m/s');
        }
        if (state.favorite) lines.push('Route saved to favourites');
        document.getElementById('status').textContent = lines.join('\n');

        var cooldown = document.getElementById('cooldown');
        var left = Math.ceil((state.cooldown.until - Date.now()) / 1000);
        cooldown.hidden = !(state.cooldown.enabled && left > 0);
        if (left > 0) {
            document.getElementById('cooldown-time').textContent =
                Math.floor(left / 60) + ':' + ('0' + (left % 60)).slice(-2);
        }
        var busy = !!state.walk;
        document.getElementById('teleport').disabled = busy || !state.chosen;
        document.getElementById('two-point').disabled = busy || !state.chosen;
        document.getElementById('multi-point').disabled = busy;
        document.getElementById('route-ready').hidden = !(state.plan && state.plan.mode === MULTI_POINT);
        document.getElementById('route-ready').disabled = !(state.plan && state.plan.points.length > 1);
        document.getElementById('cancel').hidden = !(state.plan || state.walk);
        document.getElementById('favorite').disabled = !(state.plan || state.walk);
    }

    function tap(x, y) {
        if (state.walk) return;
        var p = toMap(x, y);
        if (state.plan && state.plan.mode === MULTI_POINT) {
            state.plan.points.push(p);
            state.chosen = p;
            walkTouch('operations.walk.progress', state.plan);
        } else {
            state.chosen = p;
            if (state.plan) {
                state.plan.points = [state.current, p];
                walkTouch('operations.walk.progress', state.plan);
            }
        }
        render();
    }

    function bindPointer() {
        var down = null;
        canvas.addEventListener('pointerdown', function (e) {
            down = { x: e.clientX, y: e.clientY, center: center(), moved: false };
            canvas.setPointerCapture(e.pointerId);
        });
        canvas.addEventListener('pointermove', function (e) {
            if (!down) return;
            var dx = e.clientX - down.x, dy = e.clientY - down.y;
            if (!down.moved && dx * dx + dy * dy < 36) return;
            down.moved = true;
            view.follow = false;
            view.center = Geo.fromLocal(down.center, -dx * view.metersPerPixel, dy * view.metersPerPixel);
            render();
        });
        canvas.addEventListener('pointerup', function (e) {
            if (down && !down.moved) {
                var box = canvas.getBoundingClientRect();
                tap(e.clientX - box.left, e.clientY - box.top);
            }
            down = null;
        });
        canvas.addEventListener('pointercancel', function () { down = null; });
    }

    function zoom(factor) {
        view.metersPerPixel = Math.max(0.05, Math.min(20000, view.metersPerPixel * factor));
        render();
    }

    function click(id, action) { document.getElementById(id).addEventListener('click', action); }

    function start() {
        var language = (location.hash.match(/^#\/([\w-]+)/) || [])[1];
        if (language) document.documentElement.lang = language;
        canvas = document.getElementById('map');
        context = canvas.getContext && canvas.getContext('2d');
        if (!context) {
            send({ type: 'map.error', data: { trace: 'map', error: 'MAP_LOAD_ERROR' } });
            return;
        }
        bindPointer();
        click('teleport', requestTeleport);
        click('two-point', planTwoPoint);
        click('multi-point', planMultiPoint);
        click('route-ready', routeReady);
        click('cancel', closePlan);
        click('joystick', function () { send({ type: 'operations.joystick.request' }); });
        click('favorite', favoriteRoute);
        click('settings', function () { send({ type: 'settings.open' }); });
        click('zoom-in', function () { zoom(0.5); });
        click('zoom-out', function () { zoom(2); });
        click('locate', function () { view.follow = true; render(); });
        click('cooldown-link', function () { send({ type: 'settings.cooldown.link' }); });
        click('resources-close', function () { resources(false); });
        window.addEventListener('resize', render);
        setInterval(function () { if (state.cooldown.until > Date.now() - 1000) updateStatus(); }, 1000);
        render();
        send({ type: 'map.ready' });
    }

    if (document.readyState === 'loading') document.addEventListener('DOMContentLoaded', start);
    else start();
})();
