// Stand-in for the e-invoice web page (a host this machine lacks): sends the page's JSON messages to the
// tool's local WebSocket API on one connection, prints each reply and, for a sign reply, verifies every
// signValue item (SHA1withRSA) with the certificate in certRaw over the data it sent.
// Run: npm --prefix stubs install (once), then node stubs/webpage.js [--url ws://localhost:8004] STEP...
//   STEP: getCert | uploadCert | sign:DATA1,DATA2 (the serial from the last cert reply; DATA items are texts
//   sent Base64 encoded; an empty item is sent as empty) | finish:MESSAGE_CODE | json:{...} (sent as it is)
const crypto = require('crypto');
const WebSocket = require('ws');

const args = process.argv.slice(2);
let url = 'ws://localhost:8004';
if (args[0] === '--url') {
  url = args[1];
  args.splice(0, 2);
}
let serial = '';
let sentData = [];

function message(step) {
  const [type, rest] = [step.split(':')[0], step.slice(step.indexOf(':') + 1)];
  if (type === 'json') return rest;
  if (type === 'sign') {
    sentData = rest.split(',');
    const dataSign = sentData.map((d) => Buffer.from(d).toString('base64')).join(' ');
    return JSON.stringify({ token: 'Token', type: 'sign', dataSign, serialToCheck: serial });
  }
  if (type === 'finish') return JSON.stringify({ token: 'Token', type: 'finish', messageCode: rest });
  return JSON.stringify({ token: 'Token', type });
}

function verify(reply) {
  const certRaw = reply.certRaw;
  const cert = new crypto.X509Certificate(Buffer.from(certRaw.slice(certRaw.lastIndexOf(',') + 1), 'base64'));
  reply.signValue.split(' ').forEach((sig, i) => {
    const ok = crypto.verify('sha1', Buffer.from(sentData[i]), cert.publicKey, Buffer.from(sig, 'base64'));
    console.log(`signature ${i + 1} over "${sentData[i]}": ${ok ? 'verified' : 'NOT VERIFIED'}`);
  });
}

setTimeout(() => {
  console.log('no reply in 5 minutes');
  process.exit(1);
}, 300000);
// the tool's TLS key on localhost is self-signed, as the page's browser is told to accept it
const socket = new WebSocket(url, { rejectUnauthorized: false });
socket.on('open', () => next());
socket.on('message', (data) => {
  console.log('reply: ' + data);
  const reply = JSON.parse(String(data));
  if (reply.serial) serial = reply.serial;
  if (reply.signValue) verify(reply);
  next();
});
socket.on('close', (code) => {
  console.log('closed ' + code);
  process.exit(0);
});
socket.on('error', (e) => console.log('error: ' + e.message));

function next() {
  const step = args.shift();
  if (step === undefined) {
    socket.close();
    return;
  }
  const text = message(step);
  console.log('sent: ' + text);
  socket.send(text);
  // steps that get no reply (finish, or a message the tool ignores) go on after a short wait
  if (step.startsWith('finish') || step.startsWith('json')) setTimeout(next, 1500);
}
