// The stage page's game, shared by main_en.html and main_ko.html, in the language of the page.
// The app calls jsSendImg, jsSendPoint, jsSendStage and jsSaveData; the page calls window.Android.
var LABELS = {
  en: { stage: 'Stage', total: 'Total points:', round: 'This round:', digs: 'Digs:',
    coins: 'Coins:', bars: 'Gold bars:', treasures: 'Treasures:', nothing: 'Nothing here. Tap the map to dig.',
    coin: 'A coin!', bar: 'A gold bar!', treasure: 'The treasure!', next: 'Next stage',
    replay: 'Replay', main: 'Main' },
  ko: { stage: '단계', total: '총 포인트:', round: '이번 판:', digs: '파기:',
    coins: '동전:', bars: '금괴:', treasures: '보물:', nothing: '아무것도 없습니다. 지도를 눌러 파 보세요.',
    coin: '동전!', bar: '금괴!', treasure: '보물을 찾았습니다!', next: '다음 단계',
    replay: '다시 하기', main: '메인' }
}[document.documentElement.lang];
var MAX_DIGS = 15;
var stage = 1, mode = 1, total = 0, over = false;
var round = { points: 0, clicks: 0, treasures: 0, coins: 0, bars: 0 };

function $(id) { return document.getElementById(id); }

function show() {
  $('stage').textContent = LABELS.stage + ' ' + stage;
  $('total').textContent = LABELS.total + ' ' + total;
  $('round').textContent = LABELS.round + ' ' + round.points + ' / ' + LABELS.digs + ' ' +
      round.clicks + '/' + MAX_DIGS + ' / ' + LABELS.coins + ' ' + round.coins + ' / ' +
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
  document.body.innerHTML = '<div id="stage"></div><div id="total"></div>' +
      '<img id="map" style="width: 100%;" alt=""><div id="found" style="font-size: 1.4em; text-align: center;"></div>' +
      '<div id="round"></div><div id="end" style="display: none; text-align: center;">' +
      '<button id="next"></button> <button id="replay"></button> <button id="main"></button></div>';
  $('map').onclick = dig;
  $('next').textContent = LABELS.next;
  $('replay').textContent = LABELS.replay;
  $('main').textContent = LABELS.main;
  $('next').onclick = function () { send('goNextStage'); };
  $('replay').onclick = function () { send('replay'); };
  $('main').onclick = function () { send('goMain'); };
  show();
};
