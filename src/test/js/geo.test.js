// Walking and joystick arithmetic of the map page. Run: node --test src/test/js
const test = require('node:test');
const assert = require('node:assert');
const Geo = require('../../main/assets/html/js/geo.js');

test('a two-point walk steps speed x interval apart and ends on the target', () => {
    const start = { lat: 25.0479, lng: 121.5167 };
    const target = { lat: 25.0512, lng: 121.5221 };
    const speed = 2.5, interval = 1;
    const steps = Geo.walkSteps([start, target], speed, interval);
    const total = Geo.distance(start, target);

    assert.strictEqual(steps.length, Math.ceil(total / (speed * interval)));
    let previous = start;
    steps.slice(0, -1).forEach((step) => {
        assert.ok(Math.abs(Geo.distance(previous, step) - speed * interval) < 1e-3);
        previous = step;
    });
    const last = steps[steps.length - 1];
    assert.ok(Geo.distance(previous, last) <= speed * interval + 1e-3);
    assert.deepStrictEqual([last.lat, last.lng, last.remaining], [target.lat, target.lng, 0]);
});

test('a joystick direction moves the position that way at speed x interval', () => {
    const p = { lat: 25.0479, lng: 121.5167 };
    const up = Geo.joystickStep(p, 2 * Math.PI, 3, 1);         // knob up = north
    const right = Geo.joystickStep(p, 2.5 * Math.PI, 3, 1);    // knob right = east
    const down = Geo.joystickStep(p, 3 * Math.PI, 3, 1);       // knob down = south

    assert.ok(up.lat > p.lat && Math.abs(up.lng - p.lng) < 1e-9);
    assert.ok(right.lng > p.lng && Math.abs(right.lat - p.lat) < 1e-6);
    assert.ok(down.lat < p.lat && Math.abs(down.lng - p.lng) < 1e-9);
    [up, right, down].forEach((q) => assert.ok(Math.abs(Geo.distance(p, q) - 3) < 1e-6));
});
