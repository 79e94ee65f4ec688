/*
 * Walking and joystick arithmetic of the map page (index.html), with no page or network code, so that
 * Node can load it too (src/test/js/geo.test.js). Distances are metres, speeds metres per second,
 * intervals seconds, angles radians; points are {lat, lng} in degrees on a sphere.
 */
(function (root) {
    'use strict';

    var EARTH_RADIUS = 6371008.8;

    function toRadians(degrees) { return degrees * Math.PI / 180; }
    function toDegrees(radians) { return radians * 180 / Math.PI; }
    function normalizeLng(lng) { return ((lng + 540) % 360) - 180; }
    function normalizeAngle(angle) {
        var full = 2 * Math.PI;
        return ((angle % full) + full) % full;
    }

    // Central angle between two points (haversine).
    function centralAngle(a, b) {
        var lat1 = toRadians(a.lat), lat2 = toRadians(b.lat);
        var dLat = lat2 - lat1, dLng = toRadians(b.lng - a.lng);
        var h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    function distance(a, b) { return EARTH_RADIUS * centralAngle(a, b); }

    // The point reached from p after `meters` along the bearing (0 = north, clockwise).
    function destination(p, bearing, meters) {
        var delta = meters / EARTH_RADIUS;
        var lat1 = toRadians(p.lat), lng1 = toRadians(p.lng);
        var lat2 = Math.asin(Math.sin(lat1) * Math.cos(delta)
            + Math.cos(lat1) * Math.sin(delta) * Math.cos(bearing));
        var lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(delta) * Math.cos(lat1),
            Math.cos(delta) - Math.sin(lat1) * Math.sin(lat2));
        return { lat: toDegrees(lat2), lng: normalizeLng(toDegrees(lng2)) };
    }

    // The point at fraction f (0..1) of the great circle from a to b.
    function interpolate(a, b, f) {
        var delta = centralAngle(a, b);
        if (delta < 1e-12) {
            return { lat: a.lat + (b.lat - a.lat) * f, lng: a.lng + (b.lng - a.lng) * f };
        }
        var lat1 = toRadians(a.lat), lng1 = toRadians(a.lng);
        var lat2 = toRadians(b.lat), lng2 = toRadians(b.lng);
        var wa = Math.sin((1 - f) * delta) / Math.sin(delta);
        var wb = Math.sin(f * delta) / Math.sin(delta);
        var x = wa * Math.cos(lat1) * Math.cos(lng1) + wb * Math.cos(lat2) * Math.cos(lng2);
        var y = wa * Math.cos(lat1) * Math.sin(lng1) + wb * Math.cos(lat2) * Math.sin(lng2);
        var z = wa * Math.sin(lat1) + wb * Math.sin(lat2);
        return { lat: toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), lng: toDegrees(Math.atan2(y, x)) };
    }

    function routeLength(points) {
        var total = 0;
        for (var i = 1; i < points.length; i++) total += distance(points[i - 1], points[i]);
        return total;
    }

    /*
     * A walk along points (the first is the start). advance(meters) moves on along the route and
     * never past its end; the step that reaches the end lands exactly on the last point.
     */
    function createWalk(points) {
        var legs = [], total = 0;
        for (var i = 1; i < points.length; i++) {
            var length = distance(points[i - 1], points[i]);
            legs.push({ from: points[i - 1], to: points[i], start: total, length: length });
            total += length;
        }
        var last = points[points.length - 1];
        var walk = {
            total: total,
            traveled: 0,
            position: { lat: points[0].lat, lng: points[0].lng },
            arrived: points.length < 2,
            remaining: function () { return Math.max(0, total - walk.traveled); },
            advance: function (meters) {
                if (walk.arrived) return walk.position;
                walk.traveled = Math.min(total, walk.traveled + Math.max(0, meters));
                if (walk.traveled >= total) {
                    walk.arrived = true;
                    walk.position = { lat: last.lat, lng: last.lng };
                    return walk.position;
                }
                var leg = legs[0];
                for (var j = 0; j < legs.length; j++) {
                    leg = legs[j];
                    if (walk.traveled < leg.start + leg.length) break;
                }
                var f = leg.length > 0 ? (walk.traveled - leg.start) / leg.length : 1;
                walk.position = interpolate(leg.from, leg.to, f);
                return walk.position;
            }
        };
        return walk;
    }

    /*
     * All steps of a walk at `speed` with one step every `interval` seconds. factor (optional)
     * returns the speed factor of each step (realistic walking); without it every step is
     * speed * interval long, and the last one is shorter and ends on the target.
     */
    function walkSteps(points, speed, interval, factor) {
        var steps = [];
        if (!(speed > 0) || !(interval > 0)) return steps;
        var walk = createWalk(points);
        while (!walk.arrived) {
            var p = walk.advance(speed * interval * (factor ? factor() : 1));
            steps.push({ lat: p.lat, lng: p.lng, remaining: walk.remaining() });
        }
        return steps;
    }

    // Seconds a walk of `meters` takes at `speed` (whole seconds, as the app's beans carry them).
    function walkSeconds(meters, speed) {
        return speed > 0 ? Math.round(meters / speed) : 0;
    }

    /*
     * One joystick move: `offset` is the joystick angle the app sends (JoyStickView.angleBetween,
     * radians; modulo 2 pi it is 0 at up = north and grows clockwise, so it is the bearing).
     */
    function joystickStep(p, offset, speed, interval) {
        return destination(p, normalizeAngle(offset), speed * interval);
    }

    // Realistic walking: each step's speed factor varies between 0.8 and 1.2.
    function realisticFactor(random) {
        return 0.8 + 0.4 * (random || Math.random)();
    }

    /*
     * Cooldown after a jump of `meters`, in seconds: a plain approximation of the games' rule
     * (farther jumps wait longer, at most two hours).
     */
    var COOLDOWN_TABLE = [
        [1000, 0.5], [2000, 1], [4000, 2], [10000, 6], [12000, 7], [15000, 9], [20000, 12],
        [25000, 15], [30000, 18], [40000, 22], [45000, 23], [60000, 25], [80000, 27],
        [100000, 30], [250000, 45], [500000, 65], [750000, 80], [1000000, 100], [1500000, 120]
    ];
    function cooldownSeconds(meters) {
        if (!(meters > 0)) return 0;
        for (var i = 0; i < COOLDOWN_TABLE.length; i++) {
            if (meters <= COOLDOWN_TABLE[i][0]) return COOLDOWN_TABLE[i][1] * 60;
        }
        return 120 * 60;
    }

    // Plain local projection around `center`: metres east (x) and north (y) of it, and back.
    function toLocal(center, p) {
        var k = EARTH_RADIUS * Math.PI / 180;
        return {
            x: normalizeLng(p.lng - center.lng) * k * Math.cos(toRadians(center.lat)),
            y: (p.lat - center.lat) * k
        };
    }
    function fromLocal(center, x, y) {
        var k = EARTH_RADIUS * Math.PI / 180;
        var lat = Math.max(-89.9, Math.min(89.9, center.lat + y / k));
        return { lat: lat, lng: normalizeLng(center.lng + x / (k * Math.cos(toRadians(center.lat)))) };
    }

    var Geo = {
        EARTH_RADIUS: EARTH_RADIUS,
        distance: distance,
        destination: destination,
        interpolate: interpolate,
        routeLength: routeLength,
        createWalk: createWalk,
        walkSteps: walkSteps,
        walkSeconds: walkSeconds,
        joystickStep: joystickStep,
        realisticFactor: realisticFactor,
        cooldownSeconds: cooldownSeconds,
        normalizeAngle: normalizeAngle,
        toLocal: toLocal,
        fromLocal: fromLocal
    };

    if (typeof module !== 'undefined' && module.exports) {
        module.exports = Geo;
    } else {
        root.Geo = Geo;
    }
})(typeof globalThis !== 'undefined' ? globalThis : this);
