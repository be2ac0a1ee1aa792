// The stage page's game, shared by main_en.html and main_ko.html (each sets LABELS first).
// The app calls jsSendImg, jsSendPoint, jsSendStage and jsSaveData; the page calls window.Android.
var MAX_DIGS = 15;
var stage = 1, mode = 1, total = 0, over = false;
var round = { points: 0, clicks: 0, treasures: 0, coins: 0, bars: 0 };

function $(id) { return document.getElementById(id); }

function show() {
  $('stage').textContent = LABELS.stage + ' ' + stage;
  $('total').textContent = LABELS.total + ' ' + total;
  $('round').textContent = LABELS.round + ' ' + round.points + ' / ' + LABELS.digs + ' ' +
      round.clicks + ' of ' + MAX_DIGS + ' / ' + LABELS.coins + ' ' + round.coins + ' / ' +
      LABELS.bars + ' ' + round.bars + ' / ' + LABELS.treasures + ' ' + round.treasures;
}

function jsSendImg(path) { $('map').src = path; }
function jsSendPoint(points) { total = parseInt(points, 10); show(); }
function jsSendStage(n, m) { stage = parseInt(n, 10); mode = parseInt(m, 10); show(); }

function send(call) {
  Android[call](round.points, round.clicks, stage, round.treasures, round.coins, round.bars);
}

function jsSaveData() { send('backSaveData'); }

// One dig: nothing, a coin, a gold bar or the stage's treasure, each worth its points times MODE.
function dig() {
  if (over) return;
  round.clicks++;
  var r = Math.random(), found = LABELS.nothing;
  if (r < 0.08) {
    round.treasures++;
    round.points += 200 * mode;
    found = LABELS.treasure;
    Android.toastNextStage(100 * stage * mode, stage);
    over = true;
  } else if (r < 0.23) {
    round.bars++;
    round.points += 50 * mode;
    found = LABELS.bar;
  } else if (r < 0.58) {
    round.coins++;
    round.points += 10 * mode;
    found = LABELS.coin;
  }
  $('found').textContent = found;
  if (round.clicks >= MAX_DIGS) over = true;
  if (over) $('end').style.display = 'block';
  show();
}

window.onload = function () {
  $('map').onclick = dig;
  $('next').textContent = LABELS.next;
  $('replay').textContent = LABELS.replay;
  $('main').textContent = LABELS.main;
  $('next').onclick = function () { send('goNextStage'); };
  $('replay').onclick = function () { send('replay'); };
  $('main').onclick = function () { send('goMain'); };
  show();
};
